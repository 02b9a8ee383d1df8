/*
 * Lists vitamin entries by date and colours each row by whether the vitamin was taken today.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Vitamin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TodayVitaminAdapter extends ArrayAdapter {
	ArrayList<Vitamin> vitamins;
	Context context;
	/**
	 * Day and full month name in the default locale, with no year or time.
	 */
	SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMMM");
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	public TodayVitaminAdapter(Context context, ArrayList<Vitamin> vitamins) {
		super(context, 0);
		this.vitamins = vitamins;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count comes from the held list, since the superclass was given no items.
		return vitamins.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate( R.layout.item_todayvitamin, null );
		((TextView)view.findViewById( R.id.txtVitaminDate)).setText(fmtDate.format( vitamins.get(position).getDate()) );
		// Used today gives a green background on the llVitaminBack layout, otherwise red. The
		// colour is set on every row because each row is newly inflated.
		if( vitamins.get(position).isUsedToday() ){
			view.findViewById(R.id.llVitaminBack).setBackgroundColor(Color.GREEN);
		}
		else{
			view.findViewById(R.id.llVitaminBack).setBackgroundColor(Color.RED);
		}
		return view;
	}

}
