/*
 * Shows the logged totals for a single day (feeding, medicines, sleep, diapers and pumping) and
 * lets the user move between days with arrow buttons or a date picker. Every date change goes
 * through setDataByDate, which records the day in dateCheck, shows a progress dialog and asks
 * ParseManager for that day's data with this activity as the getHistoryData listener. Each of the
 * five callbacks fills its own card and then increments the shared countAnswers counter. The
 * dialog is dismissed and the counter reset to zero when the counter reaches 4.
 */
package home.dimka.babylogpro.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Diaper;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;
import home.dimka.babylogpro.listeners.getHistoryData;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.managers.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryActivity extends AppCompatActivity implements getHistoryData {

    /**
     * Short label for the header date; fmtDate2 adds the year and is used for the date field in
     * the medicine edit view.
     */
    SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");
    SimpleDateFormat fmtDate2 = new SimpleDateFormat("dd MMM yyyy");
    Calendar cal;
    DatePickerDialog dPicker;
    ProgressDialog progressDialog;
    /**
     * Shared across all five data callbacks; see the dismiss check at the end of each one.
     */
    int countAnswers = 0;
    /**
     * Holds the day currently shown, so onGetHistoryDream can tell which part of a sleep that
     * crosses midnight belongs to it.
     */
    Calendar dateCheck = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle("История");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Local calendar captured by the click listeners below, so all three controls move the
        // same date; the first day shown is yesterday.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);

        findViewById(R.id.imgHistoryLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day from the current date, for example from the 5th to the 4th,
                // including across month boundaries, then reloads.
                cal.add(Calendar.DATE, -1);
                setDataByDate(cal.getTime());
            }
        });

        findViewById(R.id.imgHistoryRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.add(Calendar.DATE, 1);
                setDataByDate(cal.getTime());
            }
        });

        setDataByDate(cal.getTime());

        findViewById(R.id.txtHistoryDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown, and a chosen date overwrites only
                // the year, month and day of the shared calendar.
                dPicker = new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        setDataByDate(cal.getTime());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                dPicker.show();
            }
        });
    }

    /**
     * Single entry point for loading a day; every control routes through here, so the label, the
     * medicine list and the request stay in step.
     */
    private void setDataByDate(Date time) {
        // Must be set before the request, because the sleep callback compares against this day.
        this.dateCheck.setTime(time);
        progressDialog.show();
        ((TextView) findViewById(R.id.txtHistoryDate)).setText(fmtDate.format(time));
        ((LinearLayout) findViewById(R.id.llMeds)).removeAllViews();
        ParseManager.getInstance().getHistoryDayData(this, time);
    }

    /**
     * Sums the day's feedings by method: bottle amounts, breastfeeding time, and extra food split
     * into grams or millilitres.
     */
    @Override
    public void onGetHistoryFood(ArrayList<Food> foods) {
        int countBottle = 0;
        int countBreast = 0;
        int countAdditionalGr = 0;
        int countAdditionalMl = 0;

        for (Food f : foods) {
            if (f.getFoodWay() == Constants.BOTTLEFEEDING)
                countBottle += f.getAmount();
            if (f.getFoodWay() == Constants.BREASTFEEDING)
                countBreast += f.getBreastFeedingTime();
            if (f.getFoodWay() == Constants.ADDITIONALFEEDING) {
                // A measure equal to the localized "gramm" string counts as grams; any other
                // measure counts as millilitres.
                if (f.getMeasure().equals(getResources().getString(R.string.gramm)))
                    countAdditionalGr += f.getAmount();
                else
                    countAdditionalMl += f.getAmount();
            }
        }

        ((TextView) findViewById(R.id.txtCardEatTodayBreast)).setText("" + Utils.getStringCounter(countBreast));
        ((TextView) findViewById(R.id.txtCardEatTodayBottle)).setText("" + countBottle);
        ((TextView) findViewById(R.id.txtCardEatTodayMax)).setText("" + Constants.MAXFOODDAILY);
        ((ProgressBar) findViewById(R.id.pbarCardEat)).setMax(Constants.MAXFOODDAILY);
        ((ProgressBar) findViewById(R.id.pbarCardEat)).setProgress(countBottle);
        // Bottle total as a percentage of the daily maximum, which sets the bar colour; for
        // example, half the maximum gives 50, which turns the bar yellow.
        float percent = ((float) countBottle * 100) / Constants.MAXFOODDAILY;
        int color = 0;
        if (percent >= 0 && percent < 33.3)
            color = Color.RED;
        if (percent > 33.3 && percent < 66.6)
            color = Color.YELLOW;
        if (percent > 66.6)
            color = Color.GREEN;
        ((ProgressBar) findViewById(R.id.pbarCardEat)).getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Only the non-zero units are shown, for example "120ml / 30g" when both are set and an
        // empty text when neither is.
        if (countAdditionalMl > 0 && countAdditionalGr > 0)
            ((TextView) findViewById(R.id.txtCardEatTodayAdditional)).setText(countAdditionalMl + getResources().getString(R.string.ml) + " / " + countAdditionalGr + getResources().getString(R.string.g));
        if (countAdditionalMl > 0 && countAdditionalGr <= 0)
            ((TextView) findViewById(R.id.txtCardEatTodayAdditional)).setText(countAdditionalMl + getResources().getString(R.string.ml));
        if (countAdditionalMl <= 0 && countAdditionalGr > 0)
            ((TextView) findViewById(R.id.txtCardEatTodayAdditional)).setText(countAdditionalGr + getResources().getString(R.string.g));
        if (countAdditionalMl <= 0 && countAdditionalGr <= 0)
            ((TextView) findViewById(R.id.txtCardEatTodayAdditional)).setText("");

        // Every callback ends with this same counter step, so the dialog is dismissed on whichever
        // answer brings the count to 4.
        countAnswers++;
        if (countAnswers == 4) {
            progressDialog.dismiss();
            countAnswers = 0;
        }
    }

    @Override
    public void onGetHistoryMeds(ArrayList<Medicine> meds) {
        prepeirMedList(meds);
        countAnswers++;
        if (countAnswers == 4) {
            progressDialog.dismiss();
            countAnswers = 0;
        }
    }

    /**
     * Adds up the sleep durations for the day in milliseconds, then passes the total in seconds to
     * Utils.getStringTime.
     */
    @Override
    public void onGetHistoryDream(ArrayList<Dream> dreams) {
        long count = 0;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // A null list leaves count at 0, so the card shows the string for zero time.
        if (dreams != null)
            for (Dream d : dreams) {
                calendarStart.setTime(d.getStart());
                calendarEnd.setTime(d.getEnd());

                Date start = d.getStart();
                Date end = d.getEnd();
                // A sleep whose start and end fall on different days is cut at 23:59:59 of its
                // start day.
                if (calendarStart.get(Calendar.DAY_OF_YEAR) != calendarEnd.get(Calendar.DAY_OF_YEAR)) { // сон переходит через полночь
                    calendarStart.set(Calendar.HOUR_OF_DAY, 23);
                    calendarStart.set(Calendar.MINUTE, 59);
                    calendarStart.set(Calendar.SECOND, 59);
                    // For example, a sleep from 22:00 on the 5th to 06:00 on the 6th adds about 2
                    // hours when the 5th is shown. When the 6th is shown, start moves to 23:59:59
                    // on the 5th and about 6 hours are added.
                    if (calendarStart.get(Calendar.DAY_OF_MONTH) == this.dateCheck.get(Calendar.DAY_OF_MONTH))  // считаем только часть до конца выбранного дня
                        end = calendarStart.getTime();
                    else  // считаем только часть после конца предыдущего дня
                        start = calendarStart.getTime();
                }
                long different = end.getTime() - start.getTime();
                count += different;
            }
        // Converts milliseconds to whole seconds, rounding to nearest; for example, 7,200,400 ms
        // becomes 7200.
        if (count != 0)
            count = Math.round((double) count / 1000);
        ((TextView) findViewById(R.id.txtCardDreamToday)).setText("" + Utils.getStringTime(this, (int) count));
        countAnswers++;
        if (countAnswers == 4) {
            progressDialog.dismiss();
            countAnswers = 0;
        }
    }

    /**
     * A null diaper record blanks both counters instead of showing zeros.
     */
    @Override
    public void onGetHistoryDiapers(Diaper diaper) {
        if (diaper != null) {
            ((TextView) findViewById(R.id.txtCardDiaperWet)).setText("" + diaper.getWet());
            ((TextView) findViewById(R.id.txtCardDiaperDirty)).setText("" + diaper.getDirty());
        } else {
            ((TextView) findViewById(R.id.txtCardDiaperWet)).setText("");
            ((TextView) findViewById(R.id.txtCardDiaperDirty)).setText("");
        }
        countAnswers++;
        if (countAnswers == 4) {
            progressDialog.dismiss();
            countAnswers = 0;
        }
    }

    @Override
    public void onGetHistoryPumps(ArrayList<Pump> pumps) {
        int left = 0;
        int right = 0;
        // Any pump whose breast is not LEFTBREAST is added to the right-side total.
        for (int i = 0; i < pumps.size(); i++)
            if (pumps.get(i).getBreast() == Constants.LEFTBREAST)
                left += pumps.get(i).getAmount();
            else
                right += pumps.get(i).getAmount();

        ((TextView) findViewById(R.id.txtCardPumpTodayLeft)).setText(left + getResources().getString(R.string.ml));
        ((TextView) findViewById(R.id.txtCardPumpTodayRight)).setText(right + getResources().getString(R.string.ml));

        countAnswers++;
        if (countAnswers == 4) {
            progressDialog.dismiss();
            countAnswers = 0;
        }
    }

    ArrayList<Medicine> allArrayList;
    View alertEditMed;
    ArrayList<String> measureList;
    ArrayAdapter<String> spnAdapter;
    AlertDialog dialog2;
    /**
     * Keeps the day's medicine list for setTextById and builds the measure labels used by the
     * spinner adapter. It then appends one read-only row per medicine to llMeds.
     */
    private void prepeirMedList(ArrayList<Medicine> medArray) {
        LinearLayout llMed = (LinearLayout) findViewById(R.id.llMeds);
        allArrayList = medArray;
        measureList = new ArrayList<>();
        measureList.add(getResources().getString(R.string.tips));
        measureList.add(getResources().getString(R.string.sht));
        measureList.add(getResources().getString(R.string.gramm));
        measureList.add(getResources().getString(R.string.millilitr));
        measureList.add(getResources().getString(R.string.milligramm));
        measureList.add(getResources().getString(R.string.tablet));

        // The adapter's positions follow measureList's order, which setTextById relies on when it
        // selects by index.
        spnAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, measureList);

        for (int i = 0; i < medArray.size(); i++) {
            View medView = LayoutInflater.from(this).inflate(R.layout.item_med_data, null);
            ((TextView) medView.findViewById(R.id.txtMed1)).setText("" + medArray.get(i).getName());
            ((TextView) medView.findViewById(R.id.txtMed2)).setText("" + medArray.get(i).getCount());
            ((TextView) medView.findViewById(R.id.txtMed3)).setText("" + medArray.get(i).getMeasure());
            ((TextView) medView.findViewById(R.id.txtId)).setText(medArray.get(i).getId());
            // The line, marker and edit images are hidden so each history row shows only its name,
            // count and measure text.
            medView.findViewById(R.id.imgDownLine).setVisibility(View.GONE);
            medView.findViewById(R.id.imgMedBall).setVisibility(View.GONE);
            medView.findViewById(R.id.imgEdit).setVisibility(View.GONE);
            llMed.addView(medView);
        }
    }

    AlertDialog dialog;
    /**
     * Fills the edit view's fields from the medicine whose id matches. If no id matches, the
     * fields are left unchanged. indexOf gives -1 when the stored measure is not one of the six
     * labels.
     */
    private void setTextById(String id) {
        for (int i = 0; i < allArrayList.size(); i++)
            if (allArrayList.get(i).getId().equals(id)) {
                ((TextView) alertEditMed.findViewById(R.id.txtDate)).setText(fmtDate2.format(allArrayList.get(i).getDate()));
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).setText(allArrayList.get(i).getName());
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).setText("" + allArrayList.get(i).getCount());
                ((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).setSelection(measureList.indexOf(allArrayList.get(i).getMeasure()));
            }
    }
}
