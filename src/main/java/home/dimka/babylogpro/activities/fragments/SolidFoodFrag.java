/*
 * Builds the input screen for one extra solid-food item: a name, an amount, a unit (grams or
 * millilitres) and a time of day. Any change to the name, amount, unit or time is sent to the host
 * activity through AddFoodActivity.onAdditionalCountChange, always with all four current values,
 * so the fragment must be hosted by an AddFoodActivity. The name can be picked from the shared
 * solid-food list in DataManager, or added to that list and to ParseManager with the plus icon.
 * The shared Calendar cal starts at the current moment when the view is built, and the time picker
 * changes only its hour and minute.
 */
package home.dimka.babylogpro.activities.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.add.AddFoodActivity;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SolidFoodFrag extends Fragment{

	/**
	 * Single shared fragment handed out by getInstance, created the first time it is asked for.
	 */
	private static SolidFoodFrag instance;
	EditText edtAdditionalCount, edtAdditionalFood;
	Spinner spnFoodAditional;
	Calendar cal;
	TextView txtAdditionalFoodTime;
	TimePickerDialog picker;
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	AlertDialog dialog;
	ListView list;
	ImageView imgSolidList, imgSolidPlus;
	
	/**
	 * Returns the same fragment object on every call after the first.
	 */
	public static SolidFoodFrag getInstance(){
		if(instance == null){
			instance = new SolidFoodFrag();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_add_food_aditional, container, false);
		
		// Unit labels in spinner order: grams first, then millilitres. The host receives the
		// selected label's text, not its position.
		ArrayList<String> measures = new ArrayList<String>();
		measures.add(getResources().getString(R.string.gramm));
		measures.add(getResources().getString(R.string.ml));
		
		// The time starts at the moment the view is built, shown as "HH:mm", for example 14:05.
		cal = Calendar.getInstance();
		txtAdditionalFoodTime = (TextView) rootView.findViewById(R.id.txtAdditionalFoodTime);
		txtAdditionalFoodTime.setText(fmtTime.format(cal.getTime()));
		imgSolidList = (ImageView) rootView.findViewById(R.id.imgSolidList);
		imgSolidPlus = (ImageView) rootView.findViewById(R.id.imgSolidPlus);
		
		imgSolidList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty list gets a toast instead of a dialog with no rows.
				if(DataManager.getInstance().getSolidFoodList().size() == 0){
					Toast.makeText(getActivity(), R.string.no_solid_food, Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					
					list = new ListView(getActivity());
					// The adapter reads the DataManager list itself, so a row's position matches
					// an index into that list.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, DataManager.getInstance().getSolidFoodList());
					list.setAdapter(adapter);
					
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Filling the name field fires its text watcher below, so picking from
							// the list also notifies the host.
							edtAdditionalFood.setText(""+DataManager.getInstance().getSolidFoodList().get(position));
							// The dialog field is assigned before the dialog is shown, so it is
							// set by the time a row can be tapped.
							dialog.cancel();
						}
					});
					
					alert.setView(list);
					dialog = alert.create();
					dialog.show();
				}
			}
		});
		
		imgSolidPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Names are upper-cased before the check and before storing, so "apple" and
				// "Apple" count as the same entry. An empty name is not stored.
				if(edtAdditionalFood.getText().toString().trim().isEmpty()){
					Toast.makeText(getActivity(), R.string.no_additional_food_name, Toast.LENGTH_LONG).show();
				} else if(!DataManager.getInstance().getSolidFoodList().contains(edtAdditionalFood.getText().toString().toUpperCase())){
					// The name is stored through ParseManager and also added to the in-memory
					// list, so the list dialog shows it without reloading.
					ParseManager.getInstance().addNewSolidFoodToList(edtAdditionalFood.getText().toString().toUpperCase());
					DataManager.getInstance().getSolidFoodList().add(edtAdditionalFood.getText().toString().toUpperCase());
					Toast.makeText(getActivity(), R.string.added, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), R.string.already_in_list, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		txtAdditionalFoodTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at cal's current hour and minute, in 24-hour mode.
				picker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Only hour and minute change; the date stays the one cal got when the
						// view was built.
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						// A time change passes through none of the text watchers, so the host is
						// notified here directly.
						txtAdditionalFoodTime.setText(fmtTime.format(cal.getTime()));
						((AddFoodActivity) getActivity()).onAdditionalCountChange(edtAdditionalFood.getText().toString(), edtAdditionalCount.getText().toString(), cal.getTime(), spnFoodAditional.getSelectedItem().toString());
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
				picker.show();
			}
		});
		
		// These views are looked up after the listeners above are registered. This works because
		// those listeners only read the views when clicked, after onCreateView has returned.
		spnFoodAditional = (Spinner) rootView.findViewById(R.id.spnFoodAditional);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_additional, measures);
		spnFoodAditional.setAdapter(adapter);
		
		edtAdditionalCount = (EditText) rootView.findViewById(R.id.edtAdditionalCount);
		edtAdditionalFood = (EditText) rootView.findViewById(R.id.edtAdditionalFood);
		edtAdditionalFood.setTextColor(Color.YELLOW);
		edtAdditionalCount.setTextColor(Color.YELLOW);
		
		// Fires on every keystroke. The amount goes out as raw text, which may be empty or not a
		// number; the host is left to deal with it.
		edtAdditionalCount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AddFoodActivity) getActivity()).onAdditionalCountChange(edtAdditionalFood.getText().toString(), edtAdditionalCount.getText().toString(), cal.getTime(), spnFoodAditional.getSelectedItem().toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		edtAdditionalFood.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AddFoodActivity) getActivity()).onAdditionalCountChange(edtAdditionalFood.getText().toString(), edtAdditionalCount.getText().toString(), cal.getTime(), spnFoodAditional.getSelectedItem().toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// A unit change sends the selected label, such as the grams string, along with the other
		// three values.
		spnFoodAditional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((AddFoodActivity) getActivity()).onAdditionalCountChange(edtAdditionalFood.getText().toString(), edtAdditionalCount.getText().toString(), cal.getTime(), spnFoodAditional.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		return rootView;
	}
}
