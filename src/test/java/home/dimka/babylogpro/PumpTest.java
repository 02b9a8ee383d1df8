/*
 * Drives the pumping screens end to end against the server. One test enters a left and a right
 * amount, moves them to yesterday morning, and checks that one BabyPump record per side is saved.
 * The other seeds records, then edits and deletes them from the list screen. Each step taps a view
 * and then idles the main looper, so click handlers and server callbacks run before the next
 * assertion. Dialogs are fetched as the latest one shown, so each must be read before the next tap
 * opens another.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddPumpingActivity;
import home.dimka.babylogpro.activities.update.PumpDataActivity;
import home.dimka.babylogpro.managers.DataManager;

public class PumpTest extends ServerTest {

    /** Starts the main screen and waits until the pump card is filled from the server. */
    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card's text starts empty and is filled once the server query answers, so a non-empty
        // value marks the main screen as loaded; asserting earlier would race the query.
        waitUntil(() -> !text(main, R.id.txtCardPumpToday).isEmpty());
        return main;
    }

    /** Taps a view on the main screen and starts the screen it asks for. */
    /** The first view of a type in a view tree, e.g. the picker inside a dialog. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: the root itself counts first, then each child in index order, so the
        // first match in that order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view of the type is in the tree; callers use the result directly, so the
        // picker must exist.
        return null;
    }

    /**
     * Clicks a view inside a dialog, then idles the main looper so the click's handler and
     * anything it posts run before the caller reads the screen.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Dialog dialog, int button) {
        // The date and time dialogs may be either the framework or the support-library
        // AlertDialog; both expose getButton with the same DialogInterface constants, so the cast
        // is chosen by type.
        Button tapped = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(button);
        tapped.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pumpingSavesOneRecordPerSideAndCard() throws Exception {
        MainActivity main = main();
        // No pumping is saved yet for this baby's fresh id, so today's card starts at 0г.
        assertEquals("0г", text(main, R.id.txtCardPumpToday));
        AddPumpingActivity screen = open(main, R.id.imgAddPump, AddPumpingActivity.class);
        click(screen, R.id.rlLeftBreast);
        // Each breast opens a dialog of amount labels; per the assertions below, txtPump3 sets 40
        // and txtPump2 sets 30.
        tap(ShadowDialog.getLatestDialog(), R.id.txtPump3);
        click(screen, R.id.rlRightBreast);
        tap(ShadowDialog.getLatestDialog(), R.id.txtPump2);
        assertEquals("40", text(screen, R.id.txtPumpLeft));
        assertEquals("30", text(screen, R.id.txtPumpRight));
        // The total is the sum of both sides: 40 + 30 = 70.
        assertEquals("70г", text(screen, R.id.txtPumpAllCount));

        // Target moment is yesterday at 07:15; seconds are left as they are, which is why saved
        // dates are later compared only to the minute.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, -1);
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 15);
        click(screen, R.id.txtAddPumpDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the value passes
        // through unchanged.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.txtAddPumpTime);
        dialog = ShadowDialog.getLatestDialog();
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(7);
        time.setMinute(15);
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:15", text(screen, R.id.txtAddPumpTime));

        // Saving finishes the add screen; the main screen's card is then expected to read the 70
        // just entered.
        click(screen, R.id.fabPump);
        assertTrue(screen.isFinishing());
        assertEquals("70г", text(main, R.id.txtCardPumpToday));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<String> saved = new ArrayList<>();
        // One record per side is expected, so the wait is for exactly two; each is reduced to
        // FoodWay, Amount and minute for a single list comparison.
        for (ParseObject pump : waitForRecords("BabyPump", 2)) {
            saved.add(pump.getInt("FoodWay") + " " + pump.getInt("Amount") + " " + minute.format(pump.getDate("Date")));
        }
        // Server order isn't fixed, so the strings are sorted: the left entry, 0 40, comes before
        // the right one, 1 30.
        Collections.sort(saved);
        String at = minute.format(when.getTime());
        assertEquals(Arrays.asList("0 40 " + at, "1 30 " + at), saved);
    }

    /** The rows of the list as "left|right", sorted. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for each index, so the rows can be
        // read without the list being laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txtPumpLeft) + "|" + text(row, R.id.txtPumpRight));
        }
        // Sorted so the comparison ignores adapter order; an empty side shows as an empty string,
        // e.g. 20| for a left-only record.
        Collections.sort(rows);
        return rows;
    }

    /** Taps the row showing the given "left|right" and returns the dialog it opens. */
    private static AlertDialog tapRow(ListView list, String shown) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shown.equals(text(row, R.id.txtPumpLeft) + "|" + text(row, R.id.txtPumpRight))) {
                list.performItemClick(row, i, i);
            }
        }
        // The dialog is read as the latest AlertDialog, so nothing else may open one between the
        // click and this call.
        return latestDialog();
    }

    @Test
    public void todaysPumpsTotalBySideAndChangeOrDelete() throws Exception {
        Date now = new Date();
        // Kept so the test can later check on the server that its amount changed.
        ParseObject forty = save("BabyPump", "Date", now, "Amount", 40, "FoodWay", 0);
        save("BabyPump", "Date", now, "Amount", 20, "FoodWay", 0);
        save("BabyPump", "Date", now, "Amount", 30, "FoodWay", 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday's 100 must stay out of every today figure below.
        save("BabyPump", "Date", yesterday.getTime(), "Amount", 100, "FoodWay", 0);
        MainActivity main = main();
        // Today's total is 40 + 20 + 30 = 90; the 100 from yesterday is excluded.
        assertEquals("90г", text(main, R.id.txtCardPumpToday));
        PumpDataActivity screen = open(main, R.id.llPumpLayout, PumpDataActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lstPumps);
        // Each record is its own row, with left amounts in the left column: left total 40 + 20 =
        // 60, right 30.
        assertEquals(Arrays.asList("20|", "40|", "|30"), rows(list));
        assertEquals("60", text(screen, R.id.txtPumpLeftTotal));
        assertEquals("30", text(screen, R.id.txtPumpRightTotal));

        AlertDialog change = tapRow(list, "40|");
        NumberPicker picker = (NumberPicker) change.findViewById(R.id.numBreast);
        // The picker shows labels through displayed values, so its value is an index; the tapped
        // row's 40 must be the selected label.
        assertEquals("40", picker.getDisplayedValues()[picker.getValue()]);
        // Index 4 is the label read as 50 below, so the left total becomes 20 + 50 = 70 and
        // today's total 70 + 30 = 100.
        picker.setValue(4);
        confirm(change, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("20|", "50|", "|30"), rows(list));
        assertEquals("70", text(screen, R.id.txtPumpLeftTotal));
        assertEquals(100, DataManager.getInstance().getTodayPumpTotal());
        // The screen updates at once but the server later, so the saved record is polled by id
        // until its Amount is 50.
        waitUntil(() -> ParseQuery.getQuery("BabyPump").get(forty.getObjectId()).getInt("Amount") == 50);

        // The neutral button of the row's dialog deletes that record.
        confirm(tapRow(list, "|30"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("20|", "50|"), rows(list));
        assertEquals("70", text(screen, R.id.txtPumpLeftTotal));
        assertEquals("0", text(screen, R.id.txtPumpRightTotal));
        // Without the right side's 30, today's total drops from 100 to 70 and the right column to
        // 0.
        assertEquals(70, DataManager.getInstance().getTodayPumpTotal());
        // Three of the four seeded records remain, including yesterday's, and all are left-side
        // ones, so every FoodWay must be 0.
        waitForRecords("BabyPump", 3);
        for (ParseObject pump : records("BabyPump")) {
            assertTrue(pump.getInt("FoodWay") == 0);
        }
    }
}
