/*
 * Tracks sleep in two ways. A toggle button starts a live sleep, stores its start on DataManager
 * and through ParseManager.setSleep, and counts seconds with a repeating timer. Pressing it again
 * ends the sleep, and long enough sleeps are added to today's total, shown on the DreamCard and
 * sent with addDream. A separate dialog lets a past sleep be entered by date and time and sent
 * with addDream while the live start is kept. When the screen opens while DataManager reports a
 * running sleep, the counter resumes from the stored start.
 */
package home.dimka.babylogpro.activities.add;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.getbase.floatingactionbutton.FloatingActionButton;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.DreamCard;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.managers.Utils;
import home.dimka.babylogpro.views.EntryWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AddDreamActivity extends AppCompatActivity {
    /**
     * Opens the dialog for entering a past sleep.
     */
    ImageView txtAddSleep;
    TextView txtCounter, sleepBtn;
    /**
     * Seconds elapsed in the running sleep. It rises by one on each timer tick and is reset when
     * a sleep stops.
     */
    int counter = 0;
    /**
     * isSleep holds the toggle state, and onCreate sets it to true when it resumes a running
     * sleep.
     */
    boolean isSleep = false, counterStoped = true;
    DatePickerDialog dateDialog;
    TimePickerDialog timeDialog;
    FloatingActionButton fab;
    /**
     * Holds the last past-sleep dialog that was built; its OK and Cancel listeners use their own
     * dialog parameter instead.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dream);
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtAddSleep = (ImageView) findViewById(R.id.txtAddSleep);
        txtCounter = (TextView) findViewById(R.id.txtDreamCounter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPump);
        toolbar.setTitle(getResources().getString(R.string.sleep));
        toolbar.setTitleTextColor(Color.WHITE);
        sleepBtn = (TextView) findViewById(R.id.txtSleepStart);

        // The timer runs for Integer.MAX_VALUE milliseconds, about 24.8 days, ticking every 1000
        // ms, so it is stopped by cancel rather than by running out. Each tick adds one to counter
        // and redraws it.
        timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counter++;
                txtCounter.setText(Utils.getStringCounter(counter));
            }

            @Override
            public void onFinish() {
                // not used
            }
        };

        txtAddSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddDreamActivity.this);
                View alertView = LayoutInflater.from(AddDreamActivity.this).inflate(R.layout.alert_add_dream, null);
                alert.setView(alertView);
                // cal is taken anew on each opening, and both working calendars are reset to it,
                // so an earlier entry does not carry into this one.
                cal = Calendar.getInstance();
                startDateSleep.setTime(cal.getTime());
                endDateSleep.setTime(cal.getTime());

                final TextView startDate = (TextView) alertView.findViewById(R.id.txtNewDreamStartDate);
                final TextView endDate = (TextView) alertView.findViewById(R.id.txtNewDreamEndDate);
                final TextView startTime = (TextView) alertView.findViewById(R.id.txtNewDreamStartTime);
                final TextView endTime = (TextView) alertView.findViewById(R.id.txtNewDreamEndTime);

                startDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at cal's date, not at a date chosen earlier in the same
                        // dialog.
                        dateDialog = new DatePickerDialog(AddDreamActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Date pickers change only the date fields and time pickers only
                                // hour and minute, so they can be used in any order. Parts never
                                // picked keep the moment the dialog opened.
                                startDateSleep.set(Calendar.YEAR, year);
                                startDateSleep.set(Calendar.MONTH, monthOfYear);
                                startDateSleep.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                startDate.setText(fmtDate.format(startDateSleep.getTime()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        dateDialog.show();
                    }
                });
                endDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the start date, but it writes to endDateSleep and its label.
                        dateDialog = new DatePickerDialog(AddDreamActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                endDateSleep.set(Calendar.YEAR, year);
                                endDateSleep.set(Calendar.MONTH, monthOfYear);
                                endDateSleep.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                endDate.setText(fmtDate.format(endDateSleep.getTime()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        dateDialog.show();
                    }
                });
                startTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A 24-hour picker that starts at cal's hour and minute; the seconds and
                        // milliseconds of the working calendar keep cal's values.
                        timeDialog = new TimePickerDialog(AddDreamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                startDateSleep.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                startDateSleep.set(Calendar.MINUTE, minute);
                                startTime.setText(fmtTime.format(startDateSleep.getTime()));
                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                        timeDialog.show();
                    }
                });
                endTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeDialog = new TimePickerDialog(AddDreamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                endDateSleep.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                endDateSleep.set(Calendar.MINUTE, minute);
                                endTime.setText(fmtTime.format(endDateSleep.getTime()));
                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                        timeDialog.show();
                    }
                });

                // The labels show cal, which startDateSleep and endDateSleep also start from, so
                // OK saves what the labels show.
                startDate.setText(fmtDate.format(cal.getTime()));
                endDate.setText(fmtDate.format(cal.getTime()));
                startTime.setText(fmtTime.format(cal.getTime()));
                endTime.setText(fmtTime.format(cal.getTime()));

                // Cancel leaves DataManager untouched, and the working calendars are reset only
                // when the dialog next opens.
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
                        // Start and end go into DataManager before addDream is called. A live
                        // sleep that is running gets its own start back afterwards.
                        Date liveStart = DataManager.getInstance().getStartDream();
                        DataManager.getInstance().setStartDream(startDateSleep.getTime());
                        DataManager.getInstance().setEndDream(endDateSleep.getTime());
                        // Unlike the stop branch of the toggle, this path does not change today's
                        // total or the DreamCard.
                        ParseManager.getInstance().addDream();
                        DataManager.getInstance().setStartDream(liveStart);
                    }
                });
                dialog = alert.create();
                dialog.show();

            }
        });
        sleepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips isSleep, so presses alternate between starting and ending a
                // sleep.
                isSleep = !isSleep;
                if (isSleep) {
                    sleepBtn.setText(getResources().getString(R.string.WAIKING_UP));
                    counterStoped = false;
                    // sleep started //////////////////////////////////
                    timer.start();
                    // The start is read back through DataManager and a Calendar to give
                    // ParseManager epoch milliseconds. The running sleep is then marked on
                    // DataManager, which onCreate checks, and on EntryWindow.
                    DataManager.getInstance().setStartDream(Calendar.getInstance().getTime());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(DataManager.getInstance().getStartDream());
                    ParseManager.getInstance().setSleep(isSleep, cal.getTimeInMillis());
                    DataManager.getInstance().setIsDreaming(true);
                    EntryWindow.getInstance().setDreamingStatus(true);
                } else {
                    // sleep ended /////////////////////////////////////
                    sleepBtn.setText(getResources().getString(R.string.GOING_TO_SLEEP));
                    counterStoped = true;
                    timer.cancel();
                    // The end is stored at once so that the length can be taken from DataManager
                    // below.
                    DataManager.getInstance().setEndDream(Calendar.getInstance().getTime());
                    // Stopping sends false with 0; start milliseconds are sent only when a sleep
                    // starts.
                    ParseManager.getInstance().setSleep(isSleep, 0);
                    DataManager.getInstance().setIsDreaming(false);
                    EntryWindow.getInstance().setDreamingStatus(false);

                    // Only sleeps over 600 counted seconds are added to today's total and the
                    // card, sent to ParseManager, and close the screen. Shorter ones show a
                    // snackbar and are dropped; the stopped state above has changed either way.
                    if (counter > Constants.MINSLEEP) { // if sleep more then 10 min
                        // Milliseconds become seconds for today's total, which is kept in seconds.
                        // For example, 5400000 ms adds 5400 s.
                        long diffInMs = DataManager.getInstance().getEndDream().getTime() - DataManager.getInstance().getStartDream().getTime();
                        long lastTodayDream = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                        DataManager.getInstance().setTodayDream(DataManager.getInstance().getTodayDream() + lastTodayDream);
                        // The end is set to the current time once more just before addDream,
                        // slightly later than the value used for the length.
                        DataManager.getInstance().setEndDream(Calendar.getInstance().getTime());
                        EntryWindow.getInstance().setDreamCard(new DreamCard(DataManager.getInstance().getTodayDream()));
                        ParseManager.getInstance().addDream();
                        finish();
                    } else {
                        Snackbar.make(v, R.string.sleep_less_then_600, Snackbar.LENGTH_LONG).show();
                    }
                    // The next sleep counts from zero.
                    counter = 0;
                    txtCounter.setText(Utils.getStringCounter(counter));

                }

            }
        });

        // Resuming: a start stored 5400000 ms ago gives (now - start) / 1000 = 5400, and the
        // counter goes on from there. isSleep is set so that the next press ends the sleep.
        if (DataManager.getInstance().isDreaming()) {
            // a dream is still in progress: resume the counter from its start time
            counterStoped = false;
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(DataManager.getInstance().getStartDream());
            long longStart = calStart.getTimeInMillis();
            long longNow = System.currentTimeMillis();
            long differenceInSeconds = (longNow - longStart) / 1000;
            // The cast to int keeps the value for gaps up to Integer.MAX_VALUE seconds.
            counter = (int) differenceInSeconds;
            sleepBtn.setText(getResources().getString(R.string.WAIKING_UP));
            isSleep = true;
            timer.start();
        }
    }

    /**
     * A running sleep lives on in DataManager and the server, and onCreate resumes the counter
     * from its start, so the timer goes with the screen.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The moment the past-sleep dialog opened; it seeds that dialog's labels, pickers and working
     * calendars.
     */
    Calendar cal;
    CountDownTimer timer;
    /**
     * Working start and end for the past-sleep dialog; date and time pickers each write only their
     * own fields into these.
     */
    Calendar startDateSleep = Calendar.getInstance();
    Calendar endDateSleep = Calendar.getInstance();
    /**
     * Both formats use the default locale: "dd MMM" gives a two-digit day and a short month name,
     * and "HH:mm" a 24-hour time such as 07:05.
     */
    SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");
    SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
}
