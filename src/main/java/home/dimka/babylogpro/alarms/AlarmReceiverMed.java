/*
 * Reminds the user to give medicine each time this receiver gets a broadcast. onReceive shows a
 * long toast, logs the event and calls buildNotification, which posts a system notification that
 * opens MainActivity when tapped. Apart from its texts, it builds the same notification as
 * AlarmReceiverFood.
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

public class AlarmReceiverMed extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Дзинь-дзинь! Пора давать лекарства", Toast.LENGTH_LONG).show();
        Log.d("Nexus","Med Alarm");
        buildNotification(context);
    }

    private void buildNotification(Context cont){
        NotificationManager notificationManager = (NotificationManager)
                cont.getSystemService(cont.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(cont);
        Intent intent = new Intent(cont, MainActivity.class);
        // Request code 0 and no flags, so a PendingIntent for an equal intent that already exists
        // is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(cont, 0, intent, 0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Tapping fires pendingIntent and, because auto-cancel is set, dismisses the notification.
        // Sound comes from the device's default notification tone.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Напоминие")
                .setContentText("Пора давать лекарства!")
                .setContentInfo("")
                .setTicker("Лекарства")
                .setLights(Color.RED, 500, 500)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // Shares id R.mipmap.ic_launcher with the food reminder, so only the most recently posted
        // of the two stays visible.
        notificationManager.notify(R.mipmap.ic_launcher, notification);
    }
}
