/*
 * Lets the user switch two repeating reminders, food and medicine, on and off. Each switch change
 * schedules or cancels a broadcast to its receiver through AlarmManager. It also saves the switch
 * state under FoodAlert or MedAlert in the BabyLogPro preferences, and onCreate restores the
 * switches from there.
 */
package home.dimka.babylogpro.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.alarms.AlarmReceiverFood;
import home.dimka.babylogpro.alarms.AlarmReceiverMed;

public class NotificationActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    SwitchButton swtFood;
    SwitchButton swtMed;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AlarmManager alarmManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.notif_toolbar);
        toolbar.setTitle(R.string.notification);
        this.setSupportActionBar(toolbar);
        pref = getApplicationContext().getSharedPreferences("BabyLogPro",MODE_PRIVATE);
        editor = pref.edit();
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        swtFood = (SwitchButton)findViewById(R.id.swtFood);
        swtMed = (SwitchButton)findViewById(R.id.swtMed);
        // The listeners are attached before the saved states are applied. Restoring an on state
        // therefore passes through onCheckedChanged and reschedules that alarm each time the
        // screen opens.
        swtFood.setOnCheckedChangeListener(this);
        swtMed.setOnCheckedChangeListener(this);
        swtFood.setChecked(pref.getBoolean("FoodAlert", false));
        swtMed.setChecked(pref.getBoolean("MedAlert",false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String trigger = null;
        int alertNumber = 0;
        Intent intent = null;
        // Request code 0 for food and 1 for medicine keep the two PendingIntents apart, so
        // cancelling one leaves the other alarm running.
        switch (buttonView.getId()) {
            case R.id.swtFood:
                trigger = "FoodAlert";
                alertNumber = 0;
                intent = new Intent(this, AlarmReceiverFood.class);
                break;
            case R.id.swtMed:
                trigger = "MedAlert";
                alertNumber = 1;
                intent = new Intent(this, AlarmReceiverMed.class);
                break;
        }
        if (isChecked) {
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code
            // and intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alertNumber, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The first alarm fires 3000 ms from now, then repeats every 5*60000 = 300000 ms,
            // which is five minutes. ELAPSED_REALTIME does not wake a sleeping device.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000, 5*60000, pendingIntent);
            Log.d("Nexus", "Start timer " + trigger);
            editor.putBoolean(trigger, true).commit();
        }else {
            // AlarmManager matches by request code and intent, not by context. A PendingIntent
            // built from the base context therefore still finds the alarm scheduled above.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getBaseContext(), alertNumber, intent, 0);
            alarmManager.cancel(pendingIntent);
            editor.putBoolean(trigger, false).commit();
            Log.d("Nexus", "Stop timer " + trigger);
        }

    }
}
