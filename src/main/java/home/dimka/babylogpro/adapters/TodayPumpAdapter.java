/*
 * Lists pumping sessions as rows with a time and the amount placed in a left or right column by
 * breast side.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Pump;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TodayPumpAdapter extends ArrayAdapter {
	Context context;
	ArrayList<Pump> pumps;
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	public TodayPumpAdapter(Context context, ArrayList<Pump> pumps ) {
		super(context, 0);
		this.context = context;
		this.pumps = pumps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, with no parent given to the inflater.
		View view = LayoutInflater.from(context).inflate( R.layout.item_today_pump, null);
		((TextView) view.findViewById(R.id.txtPumpDate)).setText("" + fmtTime.format(pumps.get(position).getDate()));
		// Only LEFTBREAST fills the left column, and any other side value goes to the right. The
		// other column is set to an empty string so only one side shows an amount, e.g. 80 from
		// the left breast shows "80" on the left and nothing on the right.
		if( pumps.get(position).getBreast() == Constants.LEFTBREAST){
			((TextView) view.findViewById(R.id.txtPumpLeft)).setText("" +pumps.get(position).getAmount());
			((TextView) view.findViewById(R.id.txtPumpRight)).setText("");
		}
		else{
			((TextView) view.findViewById(R.id.txtPumpRight)).setText("" +pumps.get(position).getAmount());
			((TextView) view.findViewById(R.id.txtPumpLeft)).setText("");
		}
		
		return view;
	}

	@Override
	public int getCount() {
		return pumps.size();
	}

}
