/*
 * Reminds the user to feed the child each time this receiver gets a broadcast. onReceive shows a
 * long toast and then calls buildNotification, which posts a system notification that opens
 * MainActivity when tapped. No state is kept between broadcasts, so every broadcast repeats both
 * steps.
 */
package home.dimka.babylogpro.alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.MainActivity;

public class AlarmReceiverFood extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Дзинь-дзинь! Пора кормить ребенка", Toast.LENGTH_LONG).show();
        buildNotification(context);
    }

    private void buildNotification(Context cont){
        Log.d("Nexus","Food Alarm");
        NotificationManager notificationManager = (NotificationManager)
                cont.getSystemService(cont.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(cont);
        Intent intent = new Intent(cont, MainActivity.class);
        // Request code 0 with no flags. Another getActivity call for an equal intent with code 0
        // gets the matching PendingIntent rather than a separate one.
        PendingIntent pendingIntent = PendingIntent.getActivity(cont, 0, intent, 0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification once tapped. The LED blinks red 500 ms on and 500
        // ms off.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Напоминие")
                .setContentText("Пора кормить ребенка!")
                .setContentInfo("")
                .setTicker("Голодный котик")
                .setLights(Color.RED, 500, 500)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The launcher icon's resource id serves as the notification id, so a newer post replaces
        // an older one still showing rather than stacking. AlarmReceiverMed uses the same id, so
        // the food and medicine reminders replace each other.
        notificationManager.notify(R.mipmap.ic_launcher,notification);
    }

}
