/*
 * Records a bottle feeding: a spinner picks the food, a keypad of eleven views builds an amount of
 * up to three digits in a text view, and a tappable time label opens a 24-hour time picker. The
 * calendar filled in when the view is built holds the feeding time, and the picker changes only
 * its hour and minute. After each keypad press and each confirmed time, the food name, the amount
 * as text and as a number, and the calendar's time are passed to the hosting AddFoodActivity.
 */
package home.dimka.babylogpro.activities.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.add.AddFoodActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BottleFoodFrag extends Fragment implements View.OnClickListener {
	/**
	 * Cached instance from getInstance; it keeps the views and calendar set by its most recent
	 * onCreateView.
	 */
	private static BottleFoodFrag instance;
	TextView count;
	TextView txtFoodBottleDate;
	TextView txtFoodBottleTime;
	Spinner spnBootle;
	/**
	 * Day, abbreviated month name and four-digit year, using the default locale.
	 */
	SimpleDateFormat fmtDate = new SimpleDateFormat(
			"dd MMM yyyy");
	SimpleDateFormat fmtTime = new SimpleDateFormat(
			"HH:mm");
	/**
	 * Feeding time; set to the current moment on every onCreateView, so a rebuilt view drops any
	 * time picked earlier.
	 */
	Calendar calendar;

	/**
	 * Returns the same fragment on every call after the first; nothing here clears the cached
	 * instance.
	 */
	public static BottleFoodFrag getInstance() {
		if (instance == null)
			instance = new BottleFoodFrag();

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_add_food_bottle, container, false);

		ArrayList<String> foodName = new ArrayList<>();
		calendar = Calendar.getInstance();

		// Fixed spinner choices; only the mother-milk entry comes from resources. The selected
		// item's text is reported, not its position.
		foodName.add("Similac");
		foodName.add(getResources().getString(R.string.mother_milk));
		foodName.add("Nutrilon");
		foodName.add("Materna");

		spnBootle = (Spinner) rootView.findViewById(R.id.spnBootle);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_spinner, foodName);
		spnBootle.setAdapter(adapter);

		count = (TextView) rootView.findViewById(R.id.txtCalcCountBottle);
		count.setTextColor(Color.YELLOW);
		TextView title = (TextView) rootView.findViewById(R.id.textView16);
		title.setTextColor(Color.YELLOW);

		txtFoodBottleDate = (TextView) rootView.findViewById(R.id.txtFoodBottleDate);
		txtFoodBottleTime = (TextView) rootView.findViewById(R.id.txtFoodBottleTime);

		// Formatted once here; the date label is not updated later, while the time label changes
		// after the picker's OK.
		String date = fmtDate.format(calendar.getTime());
		String time = fmtTime.format(calendar.getTime());

		txtFoodBottleTime.setText(time);
		txtFoodBottleDate.setText(date);

		txtFoodBottleTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

				final TimePicker timePicker;
				timePicker = new TimePicker(getActivity());
				timePicker.setIs24HourView(true);
				alert.setView(timePicker);
				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only hour and minute change; day, month, year and seconds keep the
						// values from onCreateView.
						calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
						calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

						// After updating the label, the new time is reported with the current food
						// and amount, so the activity gets it without waiting for a keypad press.
						txtFoodBottleTime.setText(fmtTime.format(calendar.getTime()));

						((AddFoodActivity)getActivity()).onBottleCountChange(
								spnBootle.getSelectedItem().toString(),
								count.getText().toString(),
								calendar.getTime(),
								Integer.parseInt(count.getText().toString()));
					}
				});
				AlertDialog dialog = alert.create();
				dialog.show();
			}
		});

		// Digit keys rlCalc0 to rlCalc9 and the backspace key rlCalc10 all route to onClick below.
		rootView.findViewById(R.id.rlCalc0).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc1).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc2).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc3).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc4).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc5).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc6).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc7).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc8).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc9).setOnClickListener(this);
		rootView.findViewById(R.id.rlCalc10).setOnClickListener(this);

		return rootView;
	}


	@Override
	public void onClick(View v) {
		// Only the backspace key (rlCalc10) works once three digits are entered
		if (count.getText().length() > 2 && v.getId() != R.id.rlCalc10)
			return;

		// A lone 0 is cleared first, so a following digit replaces it instead of coming after it.
		if (count.getText().equals("0"))
			count.setText("");
		// Each digit key appends its digit. With the length check above, the amount stays within 0
		// to 999, so the parse in the report below cannot overflow. Example: from 0, pressing 1, 2
		// and 0 gives 120, and a fourth digit is ignored.
		switch(v.getId()) {
			case R.id.rlCalc7:
				count.setText(count.getText() + "7");
				break;
			case R.id.rlCalc8:
				count.setText(count.getText() + "8");
				break;
			case R.id.rlCalc9:
				count.setText(count.getText() + "9");
				break;
			case R.id.rlCalc4:
				count.setText(count.getText() + "4");
				break;
			case R.id.rlCalc5:
				count.setText(count.getText() + "5");
				break;
			case R.id.rlCalc6:
				count.setText(count.getText() + "6");
				break;
			case R.id.rlCalc1:
				count.setText(count.getText() + "1");
				break;
			case R.id.rlCalc2:
				count.setText(count.getText() + "2");
				break;
			case R.id.rlCalc3:
				count.setText(count.getText() + "3");
				break;
			case R.id.rlCalc0:
				count.setText(count.getText() + "0");
				break;
			case R.id.rlCalc10:
				// Drops the last character. If nothing is left, 0 is restored so the report below
				// always parses a number. Example: 12 becomes 1, then 0.
				if (count.getText().length() > 0)
					count.setText(count.getText().subSequence(0, count.getText().length() - 1));
				if (count.getText().equals(""))
					count.setText("0");
				break;
		}

		((AddFoodActivity)getActivity()).onBottleCountChange(
				spnBootle.getSelectedItem().toString(),
				count.getText().toString(),
				calendar.getTime(),
				Integer.parseInt(count.getText().toString()));
	}
}
