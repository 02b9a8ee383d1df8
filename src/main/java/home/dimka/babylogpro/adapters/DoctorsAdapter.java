/*
 * Shows a list of doctor visits, one row per visit with its date, doctor and reason. The list
 * passed in is kept as given and drives both getCount and getView, while ArrayAdapter's own item
 * store stays empty.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Doctor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DoctorsAdapter extends ArrayAdapter {
    ArrayList<Doctor> doctors;
	Context context;
	/**
	 * Pattern gives the day, short month, year and full weekday name in the device's default
	 * locale.
	 */
	SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM yyyy EEEE");
	
	public DoctorsAdapter(Context context, ArrayList<Doctor> resource) {
		// No items are handed to the superclass, so getCount has to be overridden to read the held
		// list.
		super(context, 0);
		this.doctors = resource;
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_visit, null);
		((TextView)view.findViewById(R.id.txtDoctorDate)).setText( fmtDate.format( doctors.get(position).getDate()));
		((TextView)view.findViewById(R.id.txtDoctorName)).setText(doctors.get(position).getDoctor());
		((TextView)view.findViewById(R.id.txtDoctorReason)).setText(doctors.get(position).getReason());
		return view;
	}	
	@Override
	public int getCount() {
		return doctors.size();
	}

}
