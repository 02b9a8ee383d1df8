/*
 * Tests the medicine screens: saving a dose from the add screen and seeing it on the main card,
 * keeping the list of medicine names free of duplicates, and the history screen, which groups the
 * last doses by day or by name and lets each be edited or deleted. Doses are seeded with dose and
 * saved in one batch, while groups reads a history list back as text and row finds an entry to
 * open its edit dialog. changesNothing checks that a cancelled edit and an edit with no count
 * leave the dose as it was.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddMedicineActivity;
import home.dimka.babylogpro.activities.update.MedicineDataActivity;
import home.dimka.babylogpro.managers.DataManager;

public class MedicineTest extends ServerTest {

    /** Opens the main screen and waits for its medicine list and card. */
    private MainActivity main() throws Exception {
        // Cleared so the wait below sees this test's load rather than a list left by an earlier
        // test.
        DataManager.getInstance().setMedList(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> DataManager.getInstance().getMedList() != null && !text(main, R.id.txtCardDrugName).isEmpty());
        return main;
    }

    private ParseObject dose(Date date, String name, double count, String measure) {
        // An unsaved dose for the test's baby; callers store several at once with saveAll.
        ParseObject dose = new ParseObject("BabyMedicine");
        dose.put("BabyId", babyId);
        dose.put("Date", date);
        dose.put("Name", name);
        dose.put("Count", count);
        dose.put("Measure", measure);
        return dose;
    }

    /** The history list as groups: "header: row, row", a row being its three columns. */
    private static List<String> groups(Activity activity, int id) {
        LinearLayout ll = (LinearLayout) activity.findViewById(id);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View row = ll.getChildAt(i);
            // Header views carry the txtMedName id; every other view is a row of the last header
            // before it, so the list must start with a header.
            if (row.getId() == R.id.txtMedName) {
                groups.add(text(row, R.id.txtMedName) + ":");
            } else {
                int last = groups.size() - 1;
                // The first row follows the colon after a space, later rows after a comma, e.g.
                // "NUROFEN: 01 Jan 10:00 1 мл, 02 Jan 12:00 3 мл".
                groups.set(last, groups.get(last) + (groups.get(last).endsWith(":") ? " " : ", ")
                        + text(row, R.id.txtMed1) + " " + text(row, R.id.txtMed2) + " " + text(row, R.id.txtMed3));
            }
        }
        return groups;
    }

    private static View row(Activity activity, int id, String startsWith) {
        LinearLayout ll = (LinearLayout) activity.findViewById(id);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View row = ll.getChildAt(i);
            // Matches the first row whose first column starts with the prefix, a name in the day
            // view or a time in the name view.
            if (row.getId() != R.id.txtMedName && text(row, R.id.txtMed1).startsWith(startsWith)) {
                return row;
            }
        }
        // Fails with the missing prefix as the message.
        throw new AssertionError(startsWith);
    }

    /** A date picked then cancelled is not kept, and a count that is no number is refused without a crash. */
    private static void changesNothing(Activity activity, int list, String row, String date) {
        row(activity, list, row).findViewById(R.id.imgEdit).performClick();
        AlertDialog edit = latestDialog();
        edit.findViewById(R.id.imgDateEdit).performClick();
        ((DatePickerDialog) latestDialog()).updateDate(2020, 0, 1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        press(edit, DialogInterface.BUTTON_NEGATIVE);
        row(activity, list, row).findViewById(R.id.imgEdit).performClick();
        // Reopened, the dialog still shows the dose's original day.
        assertEquals(date, text(latestDialog().getWindow().getDecorView(), R.id.txtDate));
        ((EditText) latestDialog().findViewById(R.id.edtMedicineCount)).setText("");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private MedicineDataActivity history() throws Exception {
        MedicineDataActivity activity = Robolectric.buildActivity(MedicineDataActivity.class).setup().get();
        // The day list only exists once the doses have loaded.
        waitUntil(() -> activity.findViewById(R.id.llMedByDate) != null);
        return activity;
    }

    @Test
    public void pickedNameIsSavedAndShownOnTheCard() throws Exception {
        save("BabyMedList", "Name", "NUROFEN");
        MainActivity main = main();
        AddMedicineActivity add = Robolectric.buildActivity(AddMedicineActivity.class).setup().get();
        click(add, R.id.imgMedicineList);
        ((ListView) shadowOf(latestDialog()).getView()).performItemClick(null, 0, 0);
        assertEquals("NUROFEN", text(add, R.id.edtMedicineName));
        click(add, R.id.fabMed);
        // Saving without a count is refused with a toast and the screen stays open.
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.not_enouth_data), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtMedicineCount)).setText("2.5");
        ((Spinner) add.findViewById(R.id.spnMeasure)).setSelection(2);
        click(add, R.id.fabMed);
        assertTrue(add.isFinishing());

        ParseObject saved = waitForRecords("BabyMedicine", 1).get(0);
        assertEquals("NUROFEN", saved.getString("Name"));
        assertEquals(2.5, saved.getDouble("Count"), 0);
        assertEquals("г", saved.getString("Measure"));
        // The dose is dated now, checked within a minute.
        assertTrue(Math.abs(saved.getDate("Date").getTime() - System.currentTimeMillis()) < 60000);
        // The card shows "name (count unit)".
        assertEquals("NUROFEN (2.5 г)", text(main, R.id.txtCardDrugName));
        assertEquals(new SimpleDateFormat("dd MMM").format(new Date()), text(main, R.id.txtCardDrugDate));
    }

    @Test
    public void newNameJoinsTheListOnce() throws Exception {
        main();
        AddMedicineActivity add = Robolectric.buildActivity(AddMedicineActivity.class).setup().get();
        click(add, R.id.imgMedicineList);
        assertEquals(add.getString(R.string.no_medicine), ShadowToast.getTextOfLatestToast());
        // With no names there is a toast and no dialog at all.
        assertEquals(null, latestDialog());

        ((EditText) add.findViewById(R.id.edtMedicineName)).setText("aspirin");
        click(add, R.id.imgMedicinePlus);
        assertEquals(add.getString(R.string.added_new_medicine), ShadowToast.getTextOfLatestToast());
        // New names are stored upper-cased.
        assertEquals("ASPIRIN", waitForRecords("BabyMedList", 1).get(0).getString("Name"));

        ((EditText) add.findViewById(R.id.edtMedicineName)).setText("Aspirin");
        // A different case of a stored name counts as already present.
        click(add, R.id.imgMedicinePlus);
        assertEquals(add.getString(R.string.already_in_list), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, records("BabyMedList").size());

        click(add, R.id.imgMedicineList);
        assertEquals(1, ((ListView) shadowOf(latestDialog()).getView()).getAdapter().getCount());
    }

    @Test
    public void historyEditsAndDeletesADose() throws Exception {
        ParseObject.saveAll(Arrays.asList(dose(at(-1, 10, 0), "NUROFEN", 2.5, "мл"), dose(at(-2, 9, 30), "ASPIRIN", 1, "табл.")));
        // IBUPROFEN, at index 2, is picked below as the new name.
        DataManager.getInstance().setMedList(new ArrayList<>(Arrays.asList("NUROFEN", "ASPIRIN", "IBUPROFEN")));
        MedicineDataActivity activity = history();
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy");
        // Days are listed newest first.
        assertEquals(Arrays.asList(day.format(at(-1, 0, 0)) + ": NUROFEN 2.5 мл", day.format(at(-2, 0, 0)) + ": ASPIRIN 1 табл."),
                groups(activity, R.id.llMedByDate));

        changesNothing(activity, R.id.llMedByDate, "NUROFEN", day.format(at(-1, 0, 0)));

        // edit: name from the list, amount, unit and date
        row(activity, R.id.llMedByDate, "NUROFEN").findViewById(R.id.imgEdit).performClick();
        View edit = shadowOf(latestDialog()).getView();
        AlertDialog editDialog = latestDialog();
        assertEquals("2.5", text(edit, R.id.edtMedicineCount));
        edit.findViewById(R.id.imgMedicineList).performClick();
        ((ListView) shadowOf(latestDialog()).getView()).performItemClick(null, 2, 2);
        ((EditText) edit.findViewById(R.id.edtMedicineCount)).setText("5");
        ((Spinner) edit.findViewById(R.id.spnMeasure)).setSelection(1);
        edit.findViewById(R.id.imgDateEdit).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        Calendar cal = Calendar.getInstance();
        // Only the day changes in the picker, and the saved 10:00 is the original dose's own time.
        cal.setTime(at(-3, 10, 0));
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(day.format(at(-3, 0, 0)), text(edit, R.id.txtDate));
        press(editDialog, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> records("BabyMedicine").stream().anyMatch(m -> "IBUPROFEN".equals(m.getString("Name"))));
        ParseObject edited = records("BabyMedicine").stream().filter(m -> "IBUPROFEN".equals(m.getString("Name"))).findFirst().get();
        assertEquals(5, edited.getDouble("Count"), 0);
        assertEquals("шт", edited.getString("Measure"));
        assertEquals(at(-3, 10, 0), edited.getDate("Date"));
        // The edited dose moves to its new day, at the end of the list.
        assertEquals(Arrays.asList(day.format(at(-2, 0, 0)) + ": ASPIRIN 1 табл.", day.format(at(-3, 0, 0)) + ": IBUPROFEN 5 шт"),
                groups(activity, R.id.llMedByDate));

        // delete
        row(activity, R.id.llMedByDate, "ASPIRIN").findViewById(R.id.imgEdit).performClick();
        // The neutral button deletes the dose.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        settle();
        assertEquals(Arrays.asList(day.format(at(-3, 0, 0)) + ": IBUPROFEN 5 шт"), groups(activity, R.id.llMedByDate));
        assertEquals("IBUPROFEN", waitForRecords("BabyMedicine", 1).get(0).getString("Name"));
    }

    @Test
    public void lastTwentyDosesGroupByDayAndByName() throws Exception {
        List<ParseObject> doses = new ArrayList<>();
        doses.add(dose(at(-1, 8, 0), "A", 1, "мл"));
        doses.add(dose(at(-1, 20, 0), "B", 2, "мл"));
        doses.add(dose(at(-2, 12, 0), "A", 3, "мл"));
        for (int i = 0; i < 17; i++) {
            doses.add(dose(at(-3, 10, 0), "C", 1, "г"));
        }
        // Twenty doses are newer than this one, so it falls outside the list and appears in
        // neither view.
        doses.add(dose(at(-9, 10, 0), "D", 1, "г"));
        ParseObject.saveAll(doses);
        MedicineDataActivity activity = history();

        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy");
        // Within a day, later doses come first: B at 20:00 before A at 08:00.
        assertEquals(Arrays.asList(day.format(at(-1, 0, 0)) + ": B 2 мл, A 1 мл", day.format(at(-2, 0, 0)) + ": A 3 мл",
                day.format(at(-3, 0, 0)) + ": " + String.join(", ", Collections.nCopies(17, "C 1 г"))), groups(activity, R.id.llMedByDate));

        ((Spinner) activity.findViewById(R.id.spnMedicineListCategory)).setSelection(1);
        waitUntil(() -> activity.findViewById(R.id.llMedByMed) != null);
        SimpleDateFormat time = new SimpleDateFormat("dd MMM HH:mm");
        List<String> byName = groups(activity, R.id.llMedByMed);
        // Sorted, since only the contents of the name groups are checked, not their order.
        Collections.sort(byName);
        // Within a name, newer doses come first: A yesterday, then two days ago.
        assertEquals(Arrays.asList("A: " + time.format(at(-1, 8, 0)) + " 1 мл, " + time.format(at(-2, 12, 0)) + " 3 мл",
                "B: " + time.format(at(-1, 20, 0)) + " 2 мл",
                "C: " + String.join(", ", Collections.nCopies(17, time.format(at(-3, 10, 0)) + " 1 г"))), byName);
        // B's row is found by its time, the first column in this view.
        changesNothing(activity, R.id.llMedByMed, time.format(at(-1, 20, 0)), day.format(at(-1, 0, 0)));
    }
}
