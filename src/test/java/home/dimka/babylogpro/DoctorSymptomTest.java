/*
 * Checks adding, listing, editing and deleting doctor visits and symptoms through the real screens
 * under Robolectric. It compares what the screens show with the BabyDoctor, BabySymptoms,
 * BabySymptomsList and BabySolvedWays records found afterwards. Dialogs are driven through
 * Robolectric shadows: the newest dialog is read, its picker or list is set, and a button is
 * pressed. Symptom screens offer names and solved ways from lists that DataManager loads from the
 * server, so tests wait for those lists before opening a dialog that uses them. The DataManager
 * singleton outlives each test, which is why it is reset before every one.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddDoctorActivity;
import home.dimka.babylogpro.activities.add.AddSymptomActivity;
import home.dimka.babylogpro.activities.update.DoctorDataActivity;
import home.dimka.babylogpro.activities.update.SymptomsDataActivity;
import home.dimka.babylogpro.managers.DataManager;

/** Doctor visits and symptoms. */
public class DoctorSymptomTest extends ServerTest {

    @Before
    public void freshLists() {
        // Without this reset, lists left by an earlier test could make the size checks in later
        // waitUntil calls true too early, or never true.
        DataManager.getInstance().setSymptomsList(new ArrayList<String>());
        DataManager.getInstance().setSolvedWayList(new ArrayList<String>());
        DataManager.getInstance().setAllSymptoms(new ArrayList<>());
    }

    private static String fmt(String pattern, Date date) {
        // A new formatter is built on each call, so it uses whatever default locale is set at that
        // moment.
        return new SimpleDateFormat(pattern).format(date);
    }

    private static void setTime(View picker, int hour, int minute) {
        // Tapping the date text opens a TimePickerDialog; the time is set on it and confirmed with
        // its positive button.
        picker.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pick(Spinner spinner, String value) {
        // Selects the last item equal to value. If none matches, the assertion fails, so a
        // temperature format the spinner does not offer is caught here.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        assertEquals(value, spinner.getSelectedItem());
    }

    /** Opens a list dialog with the given button and taps its first entry. */
    private static void pickFirst(View button) {
        button.performClick();
        // Runs pending main-thread work so the list dialog is showing before the latest dialog is
        // read; the tap on position 0 picks the first loaded entry.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(latestDialog()).getView()).performItemClick(null, 0, 0);
    }

    private List<ParseObject> named(String name) throws Exception {
        // Limits the query to this test's babyId and one symptom name.
        return ParseQuery.getQuery("BabySymptoms").whereEqualTo("BabyId", babyId).whereEqualTo("Symptom", name).find();
    }

    @Test
    public void recordDoctorVisit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // back on the date dialog closes the screen, as its Cancel does
        AddDoctorActivity add = open(main, R.id.imgAddDoctor, AddDoctorActivity.class);
        latestDialog().cancel();
        // Lets the cancel handler run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        add = open(main, R.id.imgAddDoctor, AddDoctorActivity.class);
        // DatePicker months count from zero, so the 4 below is May and the stored date reads
        // 2030-05-15.
        AlertDialog dateDialog = latestDialog();
        ((DatePicker) shadowOf(dateDialog).getView()).updateDate(2030, 4, 15);
        press(dateDialog, DialogInterface.BUTTON_POSITIVE);
        // The time dialog appears only after the date is confirmed; 14 and 30 give the 14:30 in
        // the stored date.
        AlertDialog timeDialog = latestDialog();
        TimePicker time = (TimePicker) shadowOf(timeDialog).getView();
        time.setHour(14);
        time.setMinute(30);
        press(timeDialog, DialogInterface.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.edtDoctorSpec)).setText("Педиатр");
        ((EditText) add.findViewById(R.id.edtDoctorReason)).setText("Прививка");
        click(add, R.id.fabDoctor);

        assertTrue(add.isFinishing());
        ParseObject visit = waitForRecords("BabyDoctor", 1).get(0);
        assertEquals("2030-05-15 14:30", fmt("yyyy-MM-dd HH:mm", visit.getDate("Date")));
        assertEquals("Педиатр", visit.getString("Doctor"));
        assertEquals("Прививка", visit.getString("Reason"));
        // The main card shows the record's date as day, month and time.
        assertEquals(fmt("dd MMM HH:mm", visit.getDate("Date")), text(main, R.id.txtCardDoctorVisit));
        assertEquals("Педиатр", text(main, R.id.txtCardDoctor));
        assertEquals("Прививка", text(main, R.id.txtCardDoctorReason));
    }

    @Test
    public void doctorVisitsNewestFirst() throws Exception {
        Calendar cal = Calendar.getInstance();
        // The first visit is 20 days ago; adding 30 puts the second 10 days ahead. The future
        // visit must be the first row and the past one second.
        cal.add(Calendar.DATE, -20);
        Date older = cal.getTime();
        save("BabyDoctor", "Date", older, "Doctor", "Лор", "Reason", "Ухо");
        cal.add(Calendar.DATE, 30);
        save("BabyDoctor", "Date", cal.getTime(), "Doctor", "Окулист", "Reason", "Осмотр");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DoctorDataActivity data = open(main, R.id.llDoctorsLayout, DoctorDataActivity.class);

        ListView list = data.findViewById(R.id.lstDoctors);
        // The adapter is filled from the server's answer, so the test waits until both rows are
        // there.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Окулист", text(first, R.id.txtDoctorName));
        assertEquals("Лор", text(second, R.id.txtDoctorName));
        // Rows show the full date with year and weekday.
        assertEquals(fmt("dd MMM yyyy EEEE", older), text(second, R.id.txtDoctorDate));
    }

    @Test
    public void recordSymptom() throws Exception {
        // One entry in each pick list, so the pickFirst calls below choose Кашель and Сироп.
        save("BabySymptomsList", "Name", "Кашель");
        save("BabySolvedWays", "Name", "Сироп");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The add screen offers these lists from DataManager, so they must be loaded before it
        // opens.
        waitUntil(() -> DataManager.getInstance().getSymptomsList().size() == 1
                && DataManager.getInstance().getSolvedWayList().size() == 1);
        AddSymptomActivity add = open(main, R.id.imgAddSymptom, AddSymptomActivity.class);
        pickFirst(add.findViewById(R.id.imgSymptomsList));
        setTime(add.findViewById(R.id.txtAddSympDate), 9, 15);
        // The spinner item is written with a decimal comma, yet the record stores 37.5 and the
        // card shows 37.5°.
        pick((Spinner) add.findViewById(R.id.spnTemperature), "37,5");
        ((CheckBox) add.findViewById(R.id.chkIsSolved)).setChecked(true);
        pickFirst(add.findViewById(R.id.imgSympSolvedWayList));
        click(add, R.id.fabSymp);

        assertTrue(add.isFinishing());
        ParseObject symptom = waitForRecords("BabySymptoms", 1).get(0);
        assertEquals("Кашель", symptom.getString("Symptom"));
        assertEquals(37.5, symptom.getDouble("Temperature"), 0.001);
        assertTrue(symptom.getBoolean("IsSolved"));
        assertEquals("Сироп", symptom.getString("SolvedWay"));
        // Only the time of day was set, so only HH:mm is compared.
        assertEquals("09:15", fmt("HH:mm", symptom.getDate("Date")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llSympLayout).getVisibility());
        assertEquals(fmt("dd MMM", symptom.getDate("Date")), text(main, R.id.txtCardSymptomDate));
        assertEquals("Кашель", text(main, R.id.txtSympCardName));
        assertEquals("37.5°", text(main, R.id.txtSympCardTemperature));
        // A solved symptom shows the baby_is_healthy text on the card.
        assertEquals(main.getString(R.string.baby_is_healthy), text(main, R.id.txtSympCardIsSolved));

        // the next symptom, with no temperature, shows none
        add = open(main, R.id.imgAddSymptom, AddSymptomActivity.class);
        ((EditText) add.findViewById(R.id.edtSympName)).setText("Сыпь");
        // A typed name alone is enough to save. The card switches to this newest symptom and hides
        // the temperature title along with the value.
        click(add, R.id.fabSymp);
        waitForRecords("BabySymptoms", 2);
        assertEquals("Сыпь", text(main, R.id.txtSympCardName));
        assertEquals("", text(main, R.id.txtSympCardTemperature));
        assertEquals(View.GONE, main.findViewById(R.id.txtCardSymptomTempTitle).getVisibility());
    }

    @Test
    public void symptomsListEditsAndDeletes() throws Exception {
        Calendar cal = Calendar.getInstance();
        // Saves eleven records, one per day from ten days ago to today. Only today's is Кашель, at
        // 38.2; the others are Насморк with the day count and temperature 0.
        for (int i = 10; i >= 0; i--) {
            cal.setTime(new Date());
            cal.add(Calendar.DATE, -i);
            save("BabySymptoms", "Date", cal.getTime(), "Symptom", i == 0 ? "Кашель" : "Насморк " + i,
                    "Temperature", i == 0 ? 38.2 : 0.0, "IsSolved", false, "SolvedWay", "");
        }
        save("BabySymptomsList", "Name", "Кашель сухой");
        save("BabySolvedWays", "Name", "Сироп");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten of the eleven are expected in DataManager, and the rows show them newest first: row
        // 0 is today's Кашель, row 1 Насморк 1 and row 2 Насморк 2. The ten-day-old record is not
        // among them.
        waitUntil(() -> DataManager.getInstance().getAllSymptoms().size() == 10
                && DataManager.getInstance().getSymptomsList().size() == 1
                && DataManager.getInstance().getSolvedWayList().size() == 1);
        SymptomsDataActivity data = open(main, R.id.llSymptomsLayout, SymptomsDataActivity.class);
        ListView list = data.findViewById(R.id.lstSymptoms);
        Adapter rows = list.getAdapter();
        assertEquals(10, rows.getCount());

        list.performItemClick(null, 0, 0);
        AlertDialog edit = latestDialog();
        assertEquals("Кашель", ((EditText) edit.findViewById(R.id.edtSympName)).getText().toString());
        Spinner temperature = edit.findViewById(R.id.spnTemperature);
        // The dialog preselects the stored 38.2, written with a comma.
        assertEquals("38,2", temperature.getSelectedItem());
        pickFirst(edit.findViewById(R.id.imgSymptomsList));
        pick(temperature, "37,0");
        ((CheckBox) edit.findViewById(R.id.chkIsSolved)).setChecked(true);
        pickFirst(edit.findViewById(R.id.imgSympSolvedWayList));
        setTime(edit.findViewById(R.id.txtAddSympDate), 8, 5);
        // The positive button saves; the record is then found by its new name, which came from the
        // first entry of the names list.
        press(edit, DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> named("Кашель сухой").size() == 1);
        ParseObject edited = named("Кашель сухой").get(0);
        assertEquals(37.0, edited.getDouble("Temperature"), 0.001);
        assertTrue(edited.getBoolean("IsSolved"));
        assertEquals("Сироп", edited.getString("SolvedWay"));
        assertEquals("08:05", fmt("HH:mm", edited.getDate("Date")));
        // Row 0 is redrawn from the edited entry, with the temperature shown with a dot and the
        // healthy text.
        View row = rows.getView(0, null, list);
        assertEquals("Кашель сухой", text(row, R.id.txtSympName));
        assertEquals("37.0°", text(row, R.id.txtSympTemperature));
        assertEquals(data.getString(R.string.baby_is_healthy), text(row, R.id.txtSympIsSolved));

        // a second edit in the same visit goes through the lists again
        list.performItemClick(null, 2, 2);
        edit = latestDialog();
        pickFirst(edit.findViewById(R.id.imgSymptomsList));
        pickFirst(edit.findViewById(R.id.imgSympSolvedWayList));
        press(edit, DialogInterface.BUTTON_POSITIVE);
        // Two records now carry the new name and Насморк 2 has none, so the edit changed the
        // existing record instead of adding one.
        waitUntil(() -> named("Кашель сухой").size() == 2);
        assertEquals(0, named("Насморк 2").size());

        list.performItemClick(null, 1, 1);
        // The neutral button deletes the tapped entry, Насморк 1.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // Eleven saved minus one deleted leaves ten on the server. The list drops from ten rows to
        // nine, and the edited former row 2 moves up to row 1.
        waitForRecords("BabySymptoms", 10);
        assertEquals(0, named("Насморк 1").size());
        assertEquals(9, rows.getCount());
        assertEquals("Кашель сухой", text(rows.getView(1, null, list), R.id.txtSympName));
        assertEquals(View.GONE, main.findViewById(R.id.llSympLayout).getVisibility());
    }

    @Test
    public void temperaturesSurviveOtherNumberFormats() throws Exception {
        // Holds the starting default locale so the finally block can restore it for later tests.
        Locale ru = Locale.getDefault();
        try {
            // Arabic digits and separator when adding, a decimal dot when editing
            Locale.setDefault(Locale.forLanguageTag("ar-EG"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AddSymptomActivity add = open(main, R.id.imgAddSymptom, AddSymptomActivity.class);
            ((EditText) add.findViewById(R.id.edtSympName)).setText("Жар");
            // The expected item is formatted the same way for the current locale. pick fails if
            // the spinner offers different text, and the stored value must still be 36.5.
            pick((Spinner) add.findViewById(R.id.spnTemperature), new DecimalFormat("00.0").format(36.5));
            click(add, R.id.fabSymp);
            assertEquals(36.5, waitForRecords("BabySymptoms", 1).get(0).getDouble("Temperature"), 0.001);

            Locale.setDefault(Locale.US);
            // A fresh main screen reloads the symptoms, now under the US locale.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> DataManager.getInstance().getAllSymptoms().size() == 1);
            SymptomsDataActivity data = open(main, R.id.llSymptomsLayout, SymptomsDataActivity.class);
            ((ListView) data.findViewById(R.id.lstSymptoms)).performItemClick(null, 0, 0);
            AlertDialog edit = latestDialog();
            // Under US formatting, the edit dialog shows the stored value with a dot.
            assertEquals("36.5", ((Spinner) edit.findViewById(R.id.spnTemperature)).getSelectedItem());
            ((EditText) edit.findViewById(R.id.edtSympName)).setText("Жар сильный");
            press(edit, DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> named("Жар сильный").size() == 1);
            // Saving an edit that leaves the temperature untouched must keep 36.5.
            assertEquals(36.5, named("Жар сильный").get(0).getDouble("Temperature"), 0.001);
        } finally {
            Locale.setDefault(ru);
        }
    }

    @Test
    public void symptomNeedsANameAndListNamesAreNotRepeated() throws Exception {
        AddSymptomActivity add = Robolectric.buildActivity(AddSymptomActivity.class).setup().get();
        // Saving with no name shows the not_enouth_data toast and leaves the screen open.
        click(add, R.id.fabSymp);
        assertEquals(add.getString(R.string.not_enouth_data), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edtSympName)).setText("Сыпь");
        click(add, R.id.imgAddToSymptomsList);
        // The second add of the same name still shows a toast, but the list keeps a single Сыпь
        // record.
        click(add, R.id.imgAddToSymptomsList);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Сыпь", waitForRecords("BabySymptomsList", 1).get(0).getString("Name"));
        settle();
        // The counts are taken after settle: one list record, and adding to the list saved no
        // symptom.
        assertEquals(1, records("BabySymptomsList").size());
        assertEquals(0, records("BabySymptoms").size());
    }
}
