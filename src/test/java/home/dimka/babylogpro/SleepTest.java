/*
 * Drives sleep tracking against the server. It covers a live sleep started and stopped from the
 * add screen, a sleep too short to keep, past sleeps entered through date and time pickers, and
 * how much of a sleep over midnight counts for today. It also covers editing and deleting today's
 * sleeps from the list. The main screen's card and banner, the DataManager singleton and the
 * BabyDream and BabySettings records are checked together, since starting or stopping a sleep
 * updates all of them. main() loads today's sleeps before any add screen is built.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddDreamActivity;
import home.dimka.babylogpro.activities.update.DreamDataActivity;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.managers.DataManager;

public class SleepTest extends ServerTest {

    /** Opens the main screen and waits for today's sleeps and the sleeping state. */
    private MainActivity main() throws Exception {
        // DataManager is a singleton that outlives the previous test; clearing its list makes the
        // wait below see only this load's result.
        DataManager.getInstance().setTodayDreams(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        ((TextView) main.findViewById(R.id.txtDreamStatus)).setText("x");
        // The status text gets a sentinel after create and before the rest of the lifecycle, so
        // the wait can tell a newly written status from the initial one.
        controller.start().postCreate(null).resume().visible();
        // Both the reloaded list and a changed status are required before the screen counts as
        // ready.
        waitUntil(() -> DataManager.getInstance().getTodayDreams() != null && !text(main, R.id.txtDreamStatus).equals("x"));
        return main;
    }

    /** Taps a label of the sleep dialog and sets its picker to the date and time of d. */
    private static void pick(View form, int id, Date d) {
        // The label's click shows a date or time picker dialog, which is read right after as the
        // latest AlertDialog.
        form.findViewById(id).performClick();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        AlertDialog picker = latestDialog();
        // Date labels open a DatePickerDialog and time labels a TimePickerDialog; Calendar.MONTH
        // is zero-based like updateDate's month, so values pass straight through.
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            ((TimePickerDialog) picker).updateTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }
        // The positive button writes the picked value back to the label, e.g. 23:30 for a start
        // time.
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Starts a sleep with the button. The banner's Z images hand their fades to each other for
     * ever, which would keep the looper busy: the running fades are let end without a successor.
     */
    private static void startSleep(AddDreamActivity add, MainActivity main) {
        add.findViewById(R.id.txtSleepStart).performClick();
        // The click starts the fades, but they only run when the looper idles, so the listeners
        // are cleared between the two.
        for (int id : new int[] {R.id.imgZDown, R.id.imgZUp, R.id.imgZRight}) {
            if (main.findViewById(id).getAnimation() != null) {
                main.findViewById(id).getAnimation().setAnimationListener(null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ParseObject settings() throws Exception {
        // The first settings record; the live-sleep test checks that there is only one.
        return records("BabySettings").get(0);
    }

    @Test
    public void liveSleepIsTimedSavedAndAddedToTheCard() throws Exception {
        // A finished sleep from 00:01 to 00:31 today gives the card its starting 30 minutes.
        save("BabyDream", "StartDate", at(0, 0, 1), "EndDate", at(0, 0, 31));
        MainActivity main = main();
        assertEquals("30м", text(main, R.id.txtCardDreamToday));
        // No sleep is running yet, so the progress banner is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rlDreamingProgress).getVisibility());

        ActivityController<AddDreamActivity> first = Robolectric.buildActivity(AddDreamActivity.class).setup();
        AddDreamActivity add = first.get();
        startSleep(add, main);
        // Once the sleep starts, the button shows the waking-up label and the main screen's banner
        // appears.
        assertEquals(add.getString(R.string.WAIKING_UP), text(add, R.id.txtSleepStart));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlDreamingProgress).getVisibility());
        waitUntil(() -> records("BabySettings").size() == 1);
        assertTrue(settings().getBoolean("isSleep"));
        // The settings record stores the running sleep's start in SleepCount as epoch
        // milliseconds.
        assertEquals(DataManager.getInstance().getStartDream().getTime(), settings().getLong("SleepCount"));
        // the closed screen's counter stops with it
        first.pause().stop().destroy();
        // After the destroy above, the counter text is read and then 5 s of looper time pass; an
        // unchanged text shows the ticking stopped.
        String shown = text(add, R.id.txtDreamCounter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, text(add, R.id.txtDreamCounter));

        // 20 minutes later the banner reopens the screen
        Date start = new Date(System.currentTimeMillis() - 20 * 60000);
        // The start is moved 20 minutes back, so the reopened screen and the saved record show a
        // known length.
        DataManager.getInstance().setStartDream(start);
        // The banner's click asks for the add screen again, and the screen is built from that
        // intent.
        main.findViewById(R.id.rlDreamingProgress).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        AddDreamActivity stop = Robolectric.buildActivity(AddDreamActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 20 minutes elapsed renders as 20:0 followed by a seconds digit, so 20:00 to 20:09 pass
        // the prefix check.
        assertTrue(text(stop, R.id.txtDreamCounter).startsWith("20:0"));
        // a past sleep added meanwhile leaves the running one's start alone
        click(stop, R.id.txtAddSleep);
        // The past-sleep dialog is confirmed with its default values, adding one record without
        // touching the running start.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(stop, R.id.txtSleepStart);
        // Stopping a sleep longer than ten minutes saves it and closes the screen.
        assertTrue(stop.isFinishing());

        // There are three records: the seeded one, the default past sleep and the live one, which
        // is found by its exact StartDate.
        ParseObject saved = waitForRecords("BabyDream", 3).stream().filter(d -> d.getDate("StartDate").equals(start)).findFirst().get();
        // Length in seconds: about 1200 for 20 minutes, with under a minute allowed for the test's
        // own running time.
        long slept = (saved.getDate("EndDate").getTime() - start.getTime()) / 1000;
        assertTrue(slept >= 1200 && slept < 1260);
        // Today's total in seconds adds the seeded 1800 to the live sleep, within 1 s; 30 + 20
        // minutes reads as 50м.
        assertEquals(1800 + slept, DataManager.getInstance().getTodayDream(), 1);
        assertEquals("50м", text(main, R.id.txtCardDreamToday));
        assertEquals(View.GONE, main.findViewById(R.id.rlDreamingProgress).getVisibility());
        // Stopping clears the running flag and SleepCount on the server and updates the one
        // settings record instead of adding another.
        waitUntil(() -> !settings().getBoolean("isSleep"));
        assertEquals(0, settings().getLong("SleepCount"));
        assertEquals(1, records("BabySettings").size());
    }

    @Test
    public void sleepUnderTenMinutesIsNotSaved() throws Exception {
        MainActivity main = main();
        AddDreamActivity add = Robolectric.buildActivity(AddDreamActivity.class).setup().get();
        startSleep(add, main);
        waitUntil(() -> records("BabySettings").size() == 1);
        // Advancing the looper 5 minutes keeps the sleep under ten minutes, so stopping must
        // discard it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(add, R.id.txtSleepStart);
        // The screen stays open and the button returns to the going-to-sleep label.
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.GOING_TO_SLEEP), text(add, R.id.txtSleepStart));
        // neither counted today nor carried into the next sleep
        assertEquals("0:00", text(add, R.id.txtDreamCounter));
        assertEquals(0, DataManager.getInstance().getTodayDream());
        assertEquals("0м", text(main, R.id.txtCardDreamToday));
        assertEquals(View.GONE, main.findViewById(R.id.rlDreamingProgress).getVisibility());
        waitUntil(() -> !settings().getBoolean("isSleep"));
        // An absence can't be waited for, so settle lets any pending save arrive before the count
        // is checked.
        settle();
        assertEquals(0, records("BabyDream").size());
    }

    @Test
    public void pastSleepIsSavedFromThePickers() throws Exception {
        main();
        AddDreamActivity add = Robolectric.buildActivity(AddDreamActivity.class).setup().get();
        click(add, R.id.txtAddSleep);
        AlertDialog form = latestDialog();
        View view = shadowOf(form).getView();
        // Start is yesterday at 23:30 and end is today at 00:15, so the sleep crosses midnight.
        Date start = at(-1, 23, 30);
        Date end = at(0, 0, 15);
        // Each of the four labels gets its own picker, with date and time set separately.
        pick(view, R.id.txtNewDreamStartDate, start);
        pick(view, R.id.txtNewDreamStartTime, start);
        pick(view, R.id.txtNewDreamEndDate, end);
        pick(view, R.id.txtNewDreamEndTime, end);
        assertEquals(new SimpleDateFormat("dd MMM").format(start), text(view, R.id.txtNewDreamStartDate));
        assertEquals("23:30", text(view, R.id.txtNewDreamStartTime));
        assertEquals("00:15", text(view, R.id.txtNewDreamEndTime));
        press(form, DialogInterface.BUTTON_POSITIVE);

        ParseObject saved = waitForRecords("BabyDream", 1).get(0);
        // Compared in whole minutes, since the dialog takes the seconds from the clock.
        assertEquals(start.getTime() / 60000, saved.getDate("StartDate").getTime() / 60000);
        assertEquals(end.getTime() / 60000, saved.getDate("EndDate").getTime() / 60000);

        // opened again, the dialog saves the day it shows, not the one picked before
        click(add, R.id.txtAddSleep);
        form = latestDialog();
        view = shadowOf(form).getView();
        // Only times are picked this time; the date labels keep the day the previous end was on.
        pick(view, R.id.txtNewDreamStartTime, at(0, 1, 10));
        pick(view, R.id.txtNewDreamEndTime, at(0, 2, 35));
        assertEquals(new SimpleDateFormat("dd MMM").format(end), text(view, R.id.txtNewDreamStartDate));
        press(form, DialogInterface.BUTTON_POSITIVE);
        // The second record is the one whose id differs from the first.
        ParseObject second = waitForRecords("BabyDream", 2).stream()
                .filter(o -> !o.getObjectId().equals(saved.getObjectId())).findFirst().get();
        // 01:10 to 02:35 today is 85 minutes.
        assertEquals(at(0, 1, 10).getTime() / 60000, second.getDate("StartDate").getTime() / 60000);
        assertEquals(at(0, 2, 35).getTime() / 60000, second.getDate("EndDate").getTime() / 60000);
        // reopened, the main screen counts the part after 23:59:59, with the seconds the first
        // dialog took from the clock
        MainActivity again = main();
        // The seconds of the first record's end, taken from the clock when the dialog saved.
        long seconds = saved.getDate("EndDate").getTime() / 1000 % 60;
        // Today counts the first sleep from 23:59:59, giving 15 minutes plus 1 s plus those
        // seconds; with the second's 85 minutes that makes 100 × 60 + 1 + seconds.
        assertEquals(100 * 60 + 1 + seconds, DataManager.getInstance().getTodayDream());
        // 6000 + 1 + 59 = 6060 s is 101 minutes, the only case that shows 1ч 41м.
        assertEquals(seconds == 59 ? "1ч 41м" : "1ч 40м", text(again, R.id.txtCardDreamToday));
    }

    @Test
    public void todayCountsOnlyTheSleepAfterMidnight() throws Exception {
        // Yesterday from 10:00 to 11:00 lies wholly before today and is left out.
        save("BabyDream", "StartDate", at(-1, 10, 0), "EndDate", at(-1, 11, 0));
        // Yesterday 23:00 to today 01:00 crosses midnight.
        ParseObject night = save("BabyDream", "StartDate", at(-1, 23, 0), "EndDate", at(0, 1, 0));
        MainActivity main = main();
        // Only the sleep that crosses midnight is in today's list.
        assertEquals(1, DataManager.getInstance().getTodayDreams().size());
        assertEquals(night.getObjectId(), DataManager.getInstance().getTodayDreams().get(0).getId());
        // From 23:59:59 to 01:00:00 is 3601 s, shown as 1ч 0м.
        assertEquals(3601, DataManager.getInstance().getTodayDream());
        assertEquals("1ч 0м", text(main, R.id.txtCardDreamToday));

        // the same across the turn of a month
        Calendar start = Calendar.getInstance();
        // The same two hours, placed from the last day of one month to the first of the next and
        // fed straight to the load callback, must also give 3601.
        start.set(2024, Calendar.JANUARY, 31, 23, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.FEBRUARY, 1, 1, 0, 0);
        main.isTodayDreamLoaded(new ArrayList<>(Arrays.asList(new Dream("x", start.getTime(), end.getTime()))));
        assertEquals(3601, DataManager.getInstance().getTodayDream());
    }

    @Test
    public void todaysSleepIsEditedAndDeleted() throws Exception {
        // Two sleeps today: 00:01 to 00:31, and 01:00 to 02:00.
        ParseObject first = save("BabyDream", "StartDate", at(0, 0, 1), "EndDate", at(0, 0, 31));
        save("BabyDream", "StartDate", at(0, 1, 0), "EndDate", at(0, 2, 0));
        MainActivity main = main();
        main.findViewById(R.id.llDreamLayout).performClick();
        DreamDataActivity activity = Robolectric.buildActivity(DreamDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lstDreams);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter is taken to follow DataManager's order, so the first record's row index is
        // looked up there.
        int i = DataManager.getInstance().getTodayDreams().get(0).getId().equals(first.getObjectId()) ? 0 : 1;
        View row = list.getAdapter().getView(i, null, list);
        // The row shows start, end and length.
        assertEquals("00:01 00:31 30м", text(row, R.id.txtDreamStart) + " " + text(row, R.id.txtDreamEnd) + " " + text(row, R.id.txtDreamCount));

        list.performItemClick(null, i, i);
        AlertDialog form = latestDialog();
        // Only the end time changes, from 00:31 to 00:46, so the length becomes 45 minutes.
        pick(shadowOf(form).getView(), R.id.txtNewDreamEndTime, at(0, 0, 46));
        press(form, DialogInterface.BUTTON_POSITIVE);
        row = list.getAdapter().getView(i, null, list);
        assertEquals("00:46 45м", text(row, R.id.txtDreamEnd) + " " + text(row, R.id.txtDreamCount));
        // The record is fetched again until the server returns the new end; the start must stay
        // unchanged.
        waitUntil(() -> { first.fetch(); return first.getDate("EndDate").equals(at(0, 0, 46)); });
        assertEquals(at(0, 0, 1), first.getDate("StartDate"));

        // 1 - i is the other row; the neutral button of its dialog deletes it.
        list.performItemClick(null, 1 - i, 1 - i);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The list, DataManager and server must all be left holding only the edited record.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(first.getObjectId(), DataManager.getInstance().getTodayDreams().get(0).getId());
        assertEquals(first.getObjectId(), waitForRecords("BabyDream", 1).get(0).getObjectId());
    }
}
