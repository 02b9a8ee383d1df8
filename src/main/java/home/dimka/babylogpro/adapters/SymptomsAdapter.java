/*
 * Builds one row per symptom entry: date and time, name, an optional temperature, an optional note
 * on how it was solved, and an icon and caption for solved or not. Each optional part is hidden
 * with GONE rather than left blank, so rows shrink when data is missing.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Symptom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SymptomsAdapter extends ArrayAdapter {
	Context context;
	ArrayList<Symptom> symptoms;
	/**
	 * Day, short month and 24-hour time, with no year shown.
	 */
	SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM HH:mm");
	public SymptomsAdapter(Context context, ArrayList<Symptom> symptoms) {
		super(context, 0);
		this.context = context;
		this.symptoms = symptoms;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_symptom, null);
		((TextView)view.findViewById(R.id.txtSympDate)).setText(fmtDate.format(symptoms.get(position).getDate()));
		((TextView)view.findViewById(R.id.txtSympName)).setText(symptoms.get(position).getName());
		// Only a temperature above zero is shown, with a degree sign after the value. Zero or less
		// hides both the value and its title.
		if( symptoms.get(position).getTemperature() > 0){
			((TextView)view.findViewById(R.id.txtSympTemperature)).setText(symptoms.get(position).getTemperature() + "°");
		}
		else{
			view.findViewById(R.id.txtSympTemperature).setVisibility(View.GONE);
			view.findViewById(R.id.txtSympTempTitle).setVisibility(View.GONE);
		}
		// Null and empty notes are treated alike and hide the field.
		if( symptoms.get(position).getSolvedWay() == null || symptoms.get(position).getSolvedWay().equals("")){
			view.findViewById(R.id.txtSympisSolvedWay).setVisibility(View.GONE);
		}
		else{
			((TextView)view.findViewById(R.id.txtSympisSolvedWay)).setText(symptoms.get(position).getSolvedWay());
		}
		// Solved picks the good icon and the healthy caption, otherwise the bad icon and the
		// not-healthy caption.
		if( symptoms.get(position).isSolved()){
			((ImageView)view.findViewById(R.id.imgSympIsSolved)).setImageResource(R.drawable.ic_baby_good);
			((TextView)view.findViewById(R.id.txtSympIsSolved)).setText(context.getResources().getString(R.string.baby_is_healthy));
		}
		else{
			((ImageView)view.findViewById(R.id.imgSympIsSolved)).setImageResource(R.drawable.ic_baby_bad);
			((TextView)view.findViewById(R.id.txtSympIsSolved)).setText(context.getResources().getString(R.string.baby_is_not_healthy));
		}
		return view;
	}

	@Override
	public int getCount() {
		return symptoms.size();
	}

}
