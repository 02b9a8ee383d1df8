/*
 * Schedules a doctor visit. onCreate wires the views and opens a date dialog at once. OK on that
 * dialog fills the date label and opens a time dialog, and cancelling either dialog closes the
 * whole screen. The save button reads the day from the DatePicker and the hour and minute from the
 * TimePicker, both kept in fields, and takes the typed specialist and reason. It stores these on
 * DataManager, puts a DoctorCard on EntryWindow, calls ParseManager's addDoctor and finishes.
 */
package home.dimka.babylogpro.activities.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.DoctorCard;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class AddDoctorActivity extends AppCompatActivity {
    /**
     * date and time are labels filled from the dialogs; fab is the TextView that saves.
     */
    TextView date, time, fab;
    EditText doctorSpec, reasonVisit;
    boolean isOk = false;
    /**
     * Created by getDate and read again by the save button, so it holds whatever was left in it
     * after the dialog closed.
     */
    DatePicker datePicker;
    TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDoctor);
        toolbar.setTitle("Идем к доктору");
        toolbar.setTitleTextColor(Color.WHITE);
        date = (TextView) findViewById(R.id.txtDoctorDate);
        time = (TextView) findViewById(R.id.txtDoctorTime);
        doctorSpec = (EditText) findViewById(R.id.edtDoctorSpec);
        reasonVisit = (EditText) findViewById(R.id.edtDoctorReason);

        doctorSpec.setTextColor(Color.YELLOW);
        reasonVisit.setTextColor(Color.YELLOW);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fab = (TextView) findViewById(R.id.fabDoctor);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar starts at the moment of the tap, and only date, hour and minute are
                // overwritten, so that moment's seconds and milliseconds stay in the visit time.
                // Months go in 0-based, just as DatePicker reports them.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                Date visit = cal.getTime();
                String doctor = doctorSpec.getText().toString();
                String reason = reasonVisit.getText().toString();
                // The text fields are not checked, so empty strings are stored as they are.
                DataManager.getInstance().setDoctor(doctor);
                DataManager.getInstance().setDoctorReason(reason);
                DataManager.getInstance().setDoctorVisit(visit);
                EntryWindow.getInstance().setDoctorCard(new DoctorCard(visit, doctor, reason));
                ParseManager.getInstance().addDoctor();
                finish();

            }
        });

        // The date dialog opens as soon as the screen is built, and the time dialog appears only
        // after its OK.
        getDate();
    }

    /**
     * Builds a 24-hour TimePicker inside an AlertDialog and keeps it in timePicker for the save
     * button.
     */
    private void getTime() {
        //get time dialog
        AlertDialog.Builder timeAlert = new AlertDialog.Builder(this);
        timePicker = new TimePicker(AddDoctorActivity.this);
        timePicker.setIs24HourView(true);
        timeAlert.setView(timePicker);
        timeAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel drops the whole visit: the dialog closes and then the activity.
                finish();
            }
        });
        timeAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the minute is padded to two digits, so 9 hours 5 minutes shows as "9:05".
                time.setText(timePicker.getCurrentHour() + ":" + String.format("%02d", timePicker.getCurrentMinute()));
            }
        });
        AlertDialog dialog = timeAlert.create();
        dialog.show();
    }

    private void getDate() {
        // get date dialog
        AlertDialog.Builder dateAlert = new AlertDialog.Builder(this);
        datePicker = new DatePicker(AddDoctorActivity.this);
        dateAlert.setView(datePicker);
        dateAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Back or a tap outside cancels the date choice too, before any time dialog exists.
        dateAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dateAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                isOk = true;
                // getMonth is 0-based, which matches the index into the default locale's month
                // names, so month index 2 shows the third month's name between the day and the
                // year.
                date.setText(datePicker.getDayOfMonth() + " " + new DateFormatSymbols().getMonths()[datePicker.getMonth()] + " " + datePicker.getYear());
                dialog.dismiss();
                // The date dialog is dismissed before the time dialog is built, so only one of
                // them shows at a time.
                getTime();
            }
        });
        AlertDialog dialog = dateAlert.create();
        dialog.show();
    }
}
