/*
 * Lists sleep periods, each row showing start and end clock times and the length between them,
 * formatted by Utils.getStringTime. The duration is worked out per row from the two dates.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.managers.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TodayDreamAdapter extends ArrayAdapter {
	Context context;
	ArrayList<Dream> dreams;
	/**
	 * Only hours and minutes are shown, so a period over midnight shows times without dates.
	 */
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	public TodayDreamAdapter(Context context, ArrayList<Dream> dreams) {
		super(context, 0);
		this.context = context;
		this.dreams = dreams;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_today_dream, null);
		((TextView) view.findViewById(R.id.txtDreamStart)).setText("" + fmtTime.format( dreams.get(position).getStart()));
		((TextView) view.findViewById(R.id.txtDreamEnd)).setText("" + fmtTime.format(dreams.get(position).getEnd()));
		// Difference in milliseconds, e.g. start 22:00 and end 23:30 on the same day give
		// 5,400,000 ms, which becomes 5400 seconds before the int cast.
		long diff = dreams.get(position).getEnd().getTime() - dreams.get(position).getStart().getTime();
		long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diff);
		((TextView) view.findViewById(R.id.txtDreamCount)).setText(Utils.getStringTime(context, (int)diffInSec));
		return view;
	}

	@Override
	public int getCount() {
		return dreams.size();
	}

}
