/*
 * Records one pumping session: the user picks an amount for each breast through a chooser dialog,
 * may change the date and time, and saving adds both amounts to the day's pumping total. onCreate
 * wires every listener. Each breast row listener stores its open dialog in the dialog field, and
 * getChoosedCount, the getPumpAnswer method, closes that dialog and updates the counts. The fab
 * listener copies the counts and cal into the DataManager singleton, refreshes the pump card in
 * EntryWindow, then asks ParseManager to update today's pumping.
 */
package home.dimka.babylogpro.activities.add;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.PumpCard;
import home.dimka.babylogpro.enums.Breasts;
import home.dimka.babylogpro.listeners.getPumpAnswer;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;
import home.dimka.babylogpro.views.PumpCountChooser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddPumpingActivity extends AppCompatActivity implements getPumpAnswer {

    /**
     * Holds the session date and time. It starts at the moment the screen opens, the pickers
     * change it field by field, and save stores it as is.
     */
    Calendar cal;
    SimpleDateFormat fmtDate, fmtTime;

    PumpCountChooser chooser;
    /**
     * Amounts chosen per side. Each stays zero until getChoosedCount sets it, and when both are
     * zero save writes nothing.
     */
    int leftBreastCount = 0;
    int rightBreastCount = 0;
    int allBreastsCount = 0;
    RelativeLayout rlLeftBreast, rlRightBreast;
    /**
     * Last chooser dialog opened from a breast row. getChoosedCount dismisses it, so it must be
     * set before that method runs.
     */
    AlertDialog dialog;
    TextView txtPumpDate, fab, txtPumpTime, txtPumpLeft, txtPumpRight, txtPumpAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pumping);

        cal = Calendar.getInstance();
        fmtDate = new SimpleDateFormat("dd MMM");
        fmtTime = new SimpleDateFormat("HH:mm");

        Toolbar toolbarPump = (Toolbar)findViewById(R.id.toolbarPump);
        toolbarPump.setTitle(getResources().getString(R.string.pump));
        toolbarPump.setTitleTextColor(Color.WHITE);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtPumpDate = (TextView)findViewById(R.id.txtAddPumpDate);
        txtPumpTime = (TextView)findViewById(R.id.txtAddPumpTime);

        txtPumpLeft = (TextView)findViewById(R.id.txtPumpLeft);
        txtPumpRight = (TextView)findViewById(R.id.txtPumpRight);
        txtPumpAll = (TextView)findViewById(R.id.txtPumpAllCount);

        rlLeftBreast = (RelativeLayout)findViewById(R.id.rlLeftBreast);
        rlRightBreast = (RelativeLayout)findViewById(R.id.rlRightBreast);

        fab = (TextView)findViewById(R.id.fabPump);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is skipped when both sides are zero, but the screen closes either way.
                if (!(leftBreastCount == 0 && rightBreastCount == 0)) {

                    DataManager.getInstance().setTodayPumpLeft(leftBreastCount);
                    DataManager.getInstance().setTodayPumpRight(rightBreastCount);
                    DataManager.getInstance().setTodayPumpDate(cal.getTime());
                    // Adds to the stored total rather than replacing it: with a stored 120, left
                    // 40 and right 30, the new total is 190. Left, right and date are overwritten
                    // with this session's values.
                    DataManager.getInstance().setTodayPumpTotal(DataManager.getInstance().getTodayPumpTotal() + leftBreastCount + rightBreastCount);

                    // Built after the total is updated so the card shows the new sum.
                    EntryWindow.getInstance().setPumpCard(new PumpCard(DataManager.getInstance().getTodayPumpTotal()));

                    ParseManager.getInstance().updateTodayPumping();

                }
                finish();
            }
        });

        // Both labels show cal's starting value until a picker changes it. The date format uses
        // the default locale's month name.
        txtPumpDate.setText("" + fmtDate.format(cal.getTime()));
        txtPumpTime.setText("" + fmtTime.format(cal.getTime()));

        rlLeftBreast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(AddPumpingActivity.this);

                // A new chooser is made for each click and tagged with the side, which comes back
                // to getChoosedCount. The activity passed in implements getPumpAnswer.
                chooser = new PumpCountChooser(AddPumpingActivity.this, Breasts.LEFT);
                alert.setView(chooser.getView());
                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = alert.create();
                dialog.show();
            }
        });

        rlRightBreast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddPumpingActivity.this);

                chooser = new PumpCountChooser(AddPumpingActivity.this, Breasts.RIGHT);
                alert.setView(chooser.getView());
                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = alert.create();
                dialog.show();
            }
        });

        txtPumpTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(AddPumpingActivity.this);

                final TimePicker timePicker = new TimePicker(AddPumpingActivity.this);
                // 24-hour mode matches the HH:mm label.
                timePicker.setIs24HourView(true);
                alert.setView(timePicker);

                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only hour and minute change. The day and the seconds kept in cal stay as
                        // they were.
                        cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        txtPumpTime.setText(fmtTime.format(cal.getTime()));
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();

            }
        });

        txtPumpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(AddPumpingActivity.this);

                final DatePicker datePicker = new DatePicker(AddPumpingActivity.this);
                alert.setView(datePicker);

                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // DatePicker months are zero-based like Calendar.MONTH, so the value is
                        // copied without shifting.
                        cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        cal.set(Calendar.MONTH, datePicker.getMonth());
                        cal.set(Calendar.YEAR, datePicker.getYear());
                        txtPumpDate.setText(fmtDate.format(cal.getTime()));
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();

            }
        });
    }

    /**
     * Replaces, rather than adds to, the count of the given side, and any side other than LEFT is
     * treated as right. The shown sum is recomputed from both sides: left 40 and right 30 give 70,
     * followed by the R.string.g text.
     */
    @Override
    public void getChoosedCount(int count, Breasts breast) {
        dialog.dismiss();
        if (breast == Breasts.LEFT) {
            leftBreastCount = count;
            txtPumpLeft.setText("" + leftBreastCount);
        } else {
            rightBreastCount = count;
            txtPumpRight.setText("" + rightBreastCount);
        }

        allBreastsCount = leftBreastCount + rightBreastCount;

        txtPumpAll.setText(allBreastsCount + getResources().getString(R.string.g));
    }
}
