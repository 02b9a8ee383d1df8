/*
 * Checks the food and medicine reminders. Switching one on stores a flag in shared preferences and
 * schedules one repeating alarm. Firing that alarm must show a toast and post a notification that
 * opens the main screen. fireOnlyAlarm holds the checks both reminders share, reading the shadow
 * alarm and notification managers. Switching a reminder off must cancel its alarm and write its
 * flag as false.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.NotificationActivity;
import home.dimka.babylogpro.alarms.AlarmReceiverFood;
import home.dimka.babylogpro.alarms.AlarmReceiverMed;

public class ReminderTest extends ServerTest {

    /**
     * The application context, preferences file and alarm shadow are shared by both tests; the
     * file name must match the one the app writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BabyLogPro", Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Clicks a switch, then idles the main looper so its change handler runs before the flag and
     * alarms are read.
     */
    private static void tap(NotificationActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the only scheduled alarm (every 5 min, to the receiver), runs it, checks the toast and notification. */
    private void fireOnlyAlarm(Class<? extends BroadcastReceiver> receiver, String toast, String text) throws Exception {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm must exist, so turning one reminder on schedules nothing else.
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The repeat interval is 5 minutes: 5 × 60000 = 300000 ms.
        assertEquals(5 * 60000, alarm.getIntervalMs());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcast());
        // The alarm's intent names the receiver by component, which gives the class to deliver to
        // below.
        assertEquals(receiver.getName(), operation.getSavedIntent().getComponent().getClassName());

        // Robolectric delivers no broadcast to a receiver declared without a filter: check the
        // declaration, then hand the alarm's intent to the receiver as the system would.
        Intent sent = operation.getSavedIntent();
        // getReceiverInfo throws NameNotFoundException when the receiver is not declared, which
        // fails the test; the returned info itself is not needed.
        app.getPackageManager().getReceiverInfo(sent.getComponent(), 0);
        // A new receiver instance is made by reflection and gets the saved intent directly.
        receiver.newInstance().onReceive(app, sent);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(text, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        ShadowPendingIntent open = shadowOf(posted.get(0).contentIntent);
        assertTrue(open.isActivity());
        // Tapping the notification must start MainActivity.
        assertEquals(MainActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void foodReminderSwitchesOnFiresAndOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item only asks for the notification screen; the screen is then built from the
        // started intent.
        shadowOf(main).clickMenuItem(R.id.action_notification);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tap(screen, R.id.swtFood);
        // Switching on writes the flag before the shared alarm checks run.
        assertTrue(prefs.getBoolean("FoodAlert", false));
        fireOnlyAlarm(AlarmReceiverFood.class, "Дзинь-дзинь! Пора кормить ребенка", "Пора кормить ребенка!");

        tap(screen, R.id.swtFood);
        // A second tap turns the switch off again.
        assertFalse(((CompoundButton) screen.findViewById(R.id.swtFood)).isChecked());
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The default of true makes this fail if the flag is removed rather than written as false.
        assertFalse(prefs.getBoolean("FoodAlert", true));
    }

    @Test
    public void keptMedReminderIsScheduledAgainOnOpening() throws Exception {
        // commit writes synchronously, so the flag is stored before the screen reads it.
        prefs.edit().putBoolean("MedAlert", true).commit();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Only the stored flag drives the switches: med on and food off, and opening the screen
        // schedules the med alarm again, so exactly one alarm exists.
        assertTrue(((CompoundButton) screen.findViewById(R.id.swtMed)).isChecked());
        assertFalse(((CompoundButton) screen.findViewById(R.id.swtFood)).isChecked());
        fireOnlyAlarm(AlarmReceiverMed.class, "Дзинь-дзинь! Пора давать лекарства", "Пора давать лекарства!");

        tap(screen, R.id.swtMed);
        // Switching off cancels that one alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(prefs.getBoolean("MedAlert", true));
    }
}
