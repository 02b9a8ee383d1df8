/*
 * Lists today's sleep periods from DataManager and lets the user edit or delete one in a dialog.
 * Tapping a row copies its start and end into calStart and calEnd and into startDateSleep and
 * endDateSleep; the four date and time pickers change the latter two in place. OK sends the new
 * times to ParseManager.updateDream and writes them back into the list entry. Delete removes the
 * entry from ParseManager and from the list. These fields are shared by all rows and overwritten
 * on each tap, so only the dialog opened last uses them.
 */
package home.dimka.babylogpro.activities.update;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.adapters.TodayDreamAdapter;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DreamDataActivity extends AppCompatActivity{

	ListView lstDreams;
	ArrayList<Dream> todayDreams;
	DatePickerDialog dateDialog;
	TimePickerDialog timeDialog;
	Calendar calStart, calEnd;
	Date startDateSleep, endDateSleep;
	SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dream_data);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
		toolbar.setTitle(getResources().getString(R.string.sleep_today));
		toolbar.setTitleTextColor(Color.WHITE);

		lstDreams = (ListView) findViewById(R.id.lstDreams);
		// The adapter and the dialog handlers all work on this one list object. Changing or
		// removing an entry and then calling notifyDataSetChanged refreshes the rows.
		todayDreams = DataManager.getInstance().getTodayDreams();
		final TodayDreamAdapter adapter = new TodayDreamAdapter(DreamDataActivity.this, todayDreams);
		lstDreams.setAdapter(adapter);

		findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lstDreams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder alert = new AlertDialog.Builder(DreamDataActivity.this);
				View alertView = LayoutInflater.from(DreamDataActivity.this).inflate(R.layout.alert_add_dream, null);
				alert.setView(alertView);

				// The pickers open at calStart and calEnd, which keep the stored times. Picked
				// values go only into startDateSleep and endDateSleep.
				calStart = Calendar.getInstance();
				calStart.setTime(todayDreams.get(position).getStart());
				calEnd = Calendar.getInstance();
				calEnd.setTime(todayDreams.get(position).getEnd());
				// Calendar.getTime returns a new Date, so editing startDateSleep or endDateSleep
				// leaves calStart and calEnd unchanged.
				startDateSleep = calStart.getTime();
				endDateSleep = calEnd.getTime();

				final TextView startDate = (TextView) alertView.findViewById(R.id.txtNewDreamStartDate);
				final TextView endDate = (TextView) alertView.findViewById(R.id.txtNewDreamEndDate);
				final TextView startTime = (TextView) alertView.findViewById(R.id.txtNewDreamStartTime);
				final TextView endTime = (TextView) alertView.findViewById(R.id.txtNewDreamEndTime);
				startDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dateDialog = new DatePickerDialog(DreamDataActivity.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								// Day 1 first: up to Android 6 each Date setter rolls over at once,
								// so a stored 31st (or 29 February) would carry a shorter picked
								// month (or year) into the next one.
								startDateSleep.setDate(1);
								// Date.setYear counts years from 1900
								startDateSleep.setYear(year - 1900);
								// The picker's month is zero-based, as Date.setMonth expects;
								// March arrives as 2.
								startDateSleep.setMonth(monthOfYear);
								startDateSleep.setDate(dayOfMonth);
								startDate.setText(fmtDate.format(startDateSleep.getTime()));
							}
						}, calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH));
						dateDialog.show();
					}
				});

				endDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dateDialog = new DatePickerDialog(DreamDataActivity.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								// day 1 first, as for the start
								endDateSleep.setDate(1);
								// Date.setYear counts years from 1900
								endDateSleep.setYear(year - 1900);
								endDateSleep.setMonth(monthOfYear);
								endDateSleep.setDate(dayOfMonth);
								endDate.setText(fmtDate.format(endDateSleep.getTime()));
							}
						}, calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH));
						dateDialog.show();
					}
				});

				startTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeDialog = new TimePickerDialog(DreamDataActivity.this, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Only hour and minute change; the day and the seconds keep their
								// stored values.
								startDateSleep.setHours(hourOfDay);
								startDateSleep.setMinutes(minute);
								startTime.setText(fmtTime.format(startDateSleep.getTime()));
							}
						}, calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE), true);
						timeDialog.show();
					}
				});

				endTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeDialog = new TimePickerDialog(DreamDataActivity.this, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								endDateSleep.setHours(hourOfDay);
								endDateSleep.setMinutes(minute);
								endTime.setText(fmtTime.format(endDateSleep.getTime()));
							}
						}, calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE), true);
						timeDialog.show();
					}
				});

				// Each field starts by showing the entry's stored values.
				startDate.setText(fmtDate.format(calStart.getTime()));
				endDate.setText(fmtDate.format(calEnd.getTime()));
				startTime.setText(fmtTime.format(calStart.getTime()));
				endTime.setText(fmtTime.format(calEnd.getTime()));

				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The update is sent before the local entry changes. The entry then holds
						// these same Date objects, and the next row tap makes new ones at the copy
						// above, so later edits don't reach it.
						ParseManager.getInstance().updateDream(todayDreams.get(position).getId(), startDateSleep, endDateSleep);
						todayDreams.get(position).setStart(startDateSleep);
						todayDreams.get(position).setEnd(endDateSleep);
						adapter.notifyDataSetChanged();
					}
				});

				alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The id is read before remove(position); in the other order it would
						// belong to the next entry, or the index would be out of range.
						ParseManager.getInstance().deleteDreamById(todayDreams.get(position).getId());
						todayDreams.remove(position);
						adapter.notifyDataSetChanged();
					}
				});

				// Kept in a field so the dialog object outlives this click handler.
				dialog = alert.create();
				dialog.show();
			}
		});
	}
}
