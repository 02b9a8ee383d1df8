/*
 * Shows the main screen of daily summary cards. Each time the activity resumes it asks
 * ParseManager for today's data. Each answer comes back through one of this activity's listener
 * methods. That method totals the records, stores the totals in the DataManager singleton, hands a
 * new card to the EntryWindow singleton and ticks a checkbox in the loading dialog's view. Nine of
 * these callbacks end in checkIfDialogNeedToClose, which closes the loading dialog once nine
 * answers have arrived. The toolbar menu and the stop-sleep callback open other activities.
 */
package home.dimka.babylogpro.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.add.AddDreamActivity;
import home.dimka.babylogpro.cards.Card;
import home.dimka.babylogpro.cards.DataCard;
import home.dimka.babylogpro.cards.DiapersCard;
import home.dimka.babylogpro.cards.DoctorCard;
import home.dimka.babylogpro.cards.DreamCard;
import home.dimka.babylogpro.cards.EatCard;
import home.dimka.babylogpro.cards.MedicineCard;
import home.dimka.babylogpro.cards.PumpCard;
import home.dimka.babylogpro.cards.SymptomCard;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;
import home.dimka.babylogpro.entities.Symptom;
import home.dimka.babylogpro.listeners.onStopDreamButtonPressed;
import home.dimka.babylogpro.listeners.todayDataLoaded;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements todayDataLoaded, View.OnClickListener, onStopDreamButtonPressed {

    EntryWindow entryWindow;
    DataManager dManager;
    ArrayList<Card> mainCards;
    AlertDialog loadingDialog;
    /**
     * The inflated loading layout. Every callback looks up its checkbox in this view, so it must
     * exist before any answer arrives, which onCreate ensures.
     */
    View alertView;
    ProgressDialog progressDialog;
    ParseManager pManager;
    /**
     * Shared answer counter for all callbacks. It goes back to 0 when it reaches 9, the number of
     * callbacks answering in each onResume round, so the next round starts counting from zero.
     */
    int countAnswers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        this.setSupportActionBar(toolbar);
        // The loading dialog is built from alert_loading so that each data source can tick its own
        // checkbox in alertView as it answers.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alertView = LayoutInflater.from(this).inflate(R.layout.alert_loading, null);
        alert.setView(alertView);
        loadingDialog = alert.create();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        pManager = ParseManager.getInstance();
        dManager = DataManager.getInstance();
        mainCards = new ArrayList<>();
        entryWindow = EntryWindow.getInstance();
        // EntryWindow is a shared instance, so each new MainActivity passes itself in as the
        // context the window works with.
        entryWindow.setContext(this);
    }

    /**
     * Sums today's food by feeding way. A bottle feeding adds its amount, and a breast feeding
     * adds its feeding time. Additional food counts as grams only when its measure equals the
     * localized gramm string; any other measure counts as ml. For example, bottles of 120 and 90
     * plus 50 g of puree give countBottle 210 and countAdditionalGr 50. A record matching none of
     * the three ways is skipped.
     */
    @Override
    public void isTodayFoodDataLoaded(ArrayList<Food> food) {
        DataManager.getInstance().setAllTodayFood(food);
        int countBottle = 0;
        int countBreast = 0;
        int countAdditionalGr = 0;
        int countAdditionalMl = 0;
        for (Food f : food) {
            if (f.getFoodWay() == Constants.BOTTLEFEEDING) {
                countBottle += f.getAmount();
            }
            if (f.getFoodWay() == Constants.BREASTFEEDING) {
                countBreast += f.getBreastFeedingTime();
            }
            if (f.getFoodWay() == Constants.ADDITIONALFEEDING) {
                if (f.getMeasure().equals(this.getResources().getString(R.string.gramm))) {
                    countAdditionalGr += f.getAmount();
                }else{
                    countAdditionalMl += f.getAmount();
                }
            }
        }
        dManager.setTodayFoodBottle(countBottle);
        dManager.setTodayFoodAdditionalFoodMl(countAdditionalMl);
        dManager.setTodayFoodAdditionalFoodGr(countAdditionalGr);
        dManager.setTodayFoodBreastTime(countBreast);
        entryWindow.setEatCard(new EatCard(countBottle,countAdditionalGr,countAdditionalMl,countBreast,Constants.MAXFOODDAILY));
        ((CheckBox)alertView.findViewById(R.id.chkFoodLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    /**
     * Sends thirteen requests, whose answers come back through this activity's listener methods.
     * Because the requests run in onResume, the cards are refreshed each time the user comes back,
     * for example after AddDreamActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pManager.getTodayFood(this);
        pManager.getLastMedicine(this);
        pManager.getTodayDreams(this);
        pManager.getTodayDiper(this);
        pManager.getBabyData(this);
        pManager.getTodayPumping(this);
        pManager.getLastDoctorVisit(this);
        pManager.isSleep(this);
        pManager.getAllMedicineList(this);
        pManager.getLast10Symptoms(this);
        pManager.getSympList(this);
        pManager.getSolvedWay(this);
        pManager.getAllSolidFoodList(this);
    }

    /**
     * Adds up today's sleep in milliseconds and rounds the total to whole seconds. For example,
     * 1500 ms becomes 2 s. A null list gives 0.
     */
    @Override
    public void isTodayDreamLoaded(ArrayList<Dream> dreams) {
        long count = 0;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        if (dreams != null) {
            for (Dream d : dreams) {
                calendarStart.setTime(d.getStart());
                calendarEnd.setTime(d.getEnd());
                Date start = d.getStart();
                Date end = d.getEnd();
                // A sleep that starts on an earlier day is cut to start at 23:59:59 of its first
                // day, so only the time after that counts. For example, 22:00 to 06:00 counts
                // 6 h 0 min 1 s, which is 21601 s.
                if (calendarStart.get(Calendar.DAY_OF_YEAR) != calendarEnd.get(Calendar.DAY_OF_YEAR)) {
                    calendarStart.set(Calendar.HOUR_OF_DAY, 23);
                    calendarStart.set(Calendar.MINUTE, 59);
                    calendarStart.set(Calendar.SECOND, 59);
                    start = calendarStart.getTime();
                }
                // Uses the clipped start when the sleep crossed days, and the original start
                // otherwise.
                long different = end.getTime() - start.getTime();
                count += different;
            }
        }
        if (count != 0) {
            count = Math.round(count / 1000.0);
        }
        dManager.setTodayDream((int) count);
        entryWindow.setDreamCard(new DreamCard((int)count));
        dManager.setTodayDreams(dreams);
        ((CheckBox)alertView.findViewById(R.id.chkDreamLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    @Override
    public void isTodayDipersLoaded(int wet, int dirty) {
        dManager.setTodayDiapersWet(wet);
        dManager.setTodayDiapersDirty(dirty);
        entryWindow.setDiapersCard(new DiapersCard(wet, dirty));
        ((CheckBox)alertView.findViewById(R.id.chkDiaperLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    /**
     * Head circumference goes only to the card; DataManager keeps just the height and the weight.
     */
    @Override
    public void isBabyDataLoaded(double height, int weight, double head) {
        dManager.setHeight(height);
        dManager.setWeight(weight);
        entryWindow.setDataCard(new DataCard(height, weight, head));
        ((CheckBox)alertView.findViewById(R.id.chkDataLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    @Override
    public void isTodayPumpingLoaded(ArrayList<Pump> pumps) {
        int count = 0;
        if (pumps != null) {
            for (Pump f : pumps) {
                count += f.getAmount();
            }
        }
        dManager.setTodayPumpTotal(count);
        dManager.setTodayAllPumps(pumps);
        entryWindow.setPumpCard(new PumpCard(count));
        ((CheckBox)alertView.findViewById(R.id.chkPumpLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    /**
     * The raw values, which may be null, are stored in DataManager first. Only afterwards are
     * nulls replaced with the no_data text, so the placeholder shows on the card but never reaches
     * DataManager.
     */
    @Override
    public void isDoctorVisitLoaded(Date date, String doctor, String reason) {
        dManager.setDoctorVisit(date);
        dManager.setDoctor(doctor);
        dManager.setDoctorReason(reason);
        if(doctor == null){
            doctor = this.getResources().getString(R.string.no_data);
        }
        if(reason == null){
            reason = this.getResources().getString(R.string.no_data);
        }
        entryWindow.setDoctorCard(new DoctorCard(date, doctor, reason));
        ((CheckBox)alertView.findViewById(R.id.chkDoctorLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    /**
     * count is the sleep start in epoch milliseconds. It is turned into a Date only while the baby
     * sleeps, so an awake answer leaves the earlier start time untouched. This callback ticks the
     * same chkDreamLoaded box as isTodayDreamLoaded, but it still adds its own answer to the
     * counter.
     */
    @Override
    public void isBabySleep(boolean isSleep, long count) {
        dManager.setIsDreaming(isSleep);
        if(isSleep){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(count);
            DataManager.getInstance().setStartDream(cal.getTime());
        }
        EntryWindow.getInstance().setDreamingStatus(isSleep);
        ((CheckBox)alertView.findViewById(R.id.chkDreamLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    @Override
    public void lastMedicineDataLoaded(Medicine medicine) {
        entryWindow.setMedicineCard(new MedicineCard(medicine));
        ((CheckBox)alertView.findViewById(R.id.chkMedLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }

    /**
     * Only the first symptom in the list is shown. An empty list leaves whatever symptom card
     * EntryWindow already holds.
     */
    @Override
    public void allSymptomsLoaded(ArrayList<Symptom> symptoms) {
        if(symptoms.size() > 0)
            entryWindow.setSymptomCard(new SymptomCard(symptoms.get(0)));
        ((CheckBox)alertView.findViewById(R.id.chkSymptomsLoaded)).setChecked(true);
        checkIfDialogNeedToClose();
    }


    /**
     * Each call counts one answer. The ninth call dismisses the loading dialog and resets the
     * counter to 0. The dialog therefore closes after any nine calls, whichever callbacks made
     * them.
     */
    private void checkIfDialogNeedToClose() {
        countAnswers++;
        if(countAnswers == 9){
            loadingDialog.dismiss();
            countAnswers = 0;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The stop-sleep button opens the form for recording a sleep.
     */
    @Override
    public void onStopDreamButtonPreesed() {
        startActivity(new Intent(this, AddDreamActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The action_settings item opens HistoryActivity and action_notification opens
     * NotificationActivity. Any other item goes to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean res = false;
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, HistoryActivity.class));
            res = true;
        }
        else if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
            res = true;
        }
        else
           res = super.onOptionsItemSelected(item);
        return res;
    }

}
