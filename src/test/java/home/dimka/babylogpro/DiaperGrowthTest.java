/*
 * Drives the diaper and growth screens under Robolectric, then checks both the texts the screens
 * show and the records found on the server. Each test starts MainActivity and opens an add or
 * chart screen from it, then either taps a counter or fills the growth form. Chart tests first
 * seed records through the helpers inherited from ServerTest and read the charts back through
 * plotted. Server records are checked with waiting helpers because the main screen's cards update
 * before the records can be read back.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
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
import home.dimka.babylogpro.activities.add.AddDataActivity;
import home.dimka.babylogpro.activities.add.AddDiapersActivity;
import home.dimka.babylogpro.activities.update.DiaperDataActivity;
import home.dimka.babylogpro.activities.update.HeightWeightActivity;

public class DiaperGrowthTest extends ServerTest {

    /**
     * Same day-and-month pattern as the charts' x labels, used to build the expected labels.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("dd MMM");

    /** Starts the main screen and waits until the given card is filled from the server. */
    private MainActivity main(int card) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card is filled only after the server answers, so empty text means it is not loaded
        // yet.
        waitUntil(() -> !text(main, card).isEmpty());
        return main;
    }

    /** Taps a view on the main screen and starts the screen it asks for. */
    private static Date daysAgo(int days) {
        // Moves back whole calendar days and keeps the current time of day; daysAgo(3) at 10:00 on
        // the 10th gives the 7th at 10:00.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    /** One line per x label of a chart: the label and each data set's value there. */
    private static List<String> plotted(Activity activity, int id) {
        ChartData<?> data = ((Chart<?>) activity.findViewById(id)).getData();
        // Starts with one row per x label in order, then appends each data set's value at its x
        // index. With two sets, a day reads as its label, then 5.0, then 2.0. Values are floats,
        // so 5 prints as 5.0.
        List<String> rows = new ArrayList<>(data.getXVals());
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                rows.set(e.getXIndex(), rows.get(e.getXIndex()) + " " + e.getVal());
            }
        }
        return rows;
    }

    @Test
    public void diaperTapAddsTodaysRecordAndCard() throws Exception {
        MainActivity main = main(R.id.txtCardDiaperWet);
        AddDiapersActivity screen = open(main, R.id.imgAddDiaper, AddDiapersActivity.class);
        // With no diaper record for today, the counter starts at 0.
        assertEquals("0", text(screen, R.id.txtDiaperWetCount));
        click(screen, R.id.imgDiaperWet);
        // One tap saves and closes the screen; the main card updates at once, while the server
        // record is awaited.
        assertTrue(screen.isFinishing());
        assertEquals("1", text(main, R.id.txtCardDiaperWet));
        assertEquals("0", text(main, R.id.txtCardDiaperDirty));
        ParseObject record = waitForRecords("BabyDiaper", 1).get(0);
        assertEquals(1, record.getInt("Wet"));
        assertEquals(0, record.getInt("Dirty"));
    }

    @Test
    public void secondTapSameDayUpdatesTheOneRecord() throws Exception {
        // Today's record already holds 2 wet and 1 dirty, and the add screen starts from those
        // counts.
        ParseObject today = save("BabyDiaper", "Date", new Date(), "Wet", 2, "Dirty", 1);
        MainActivity main = main(R.id.txtCardDiaperWet);
        AddDiapersActivity screen = open(main, R.id.imgAddDiaper, AddDiapersActivity.class);
        assertEquals("2", text(screen, R.id.txtDiaperWetCount));
        assertEquals("1", text(screen, R.id.txtDiaperDirtyCount));
        click(screen, R.id.imgDiaperDirty);
        assertEquals("2", text(main, R.id.txtCardDiaperDirty));
        // The card shows 2 at once, but the server value changes later, so the test waits for it.
        waitUntil(() -> records("BabyDiaper").get(0).getInt("Dirty") == 2);
        List<ParseObject> all = records("BabyDiaper");
        assertEquals(1, all.size());
        // Still one record with the same objectId: a tap on the same day updates that record
        // instead of adding one.
        assertEquals(today.getObjectId(), all.get(0).getObjectId());
        assertEquals(2, all.get(0).getInt("Wet"));
    }

    @Test
    public void diaperChartShowsTheWeek() throws Exception {
        // Ten days back lies outside the week, so its 9 and 9 must not be plotted.
        save("BabyDiaper", "Date", daysAgo(10), "Wet", 9, "Dirty", 9);
        Date before = daysAgo(3);
        save("BabyDiaper", "Date", before, "Wet", 5, "Dirty", 2);
        Date now = new Date();
        ParseObject today = save("BabyDiaper", "Date", now, "Wet", 3, "Dirty", 1);
        MainActivity main = main(R.id.txtCardDiaperWet);
        DiaperDataActivity screen = open(main, R.id.llDiapersLayout, DiaperDataActivity.class);
        waitUntil(() -> ((Chart<?>) screen.findViewById(R.id.diaperchart)).getData() != null);
        List<String> rows = plotted(screen, R.id.diaperchart);
        // Both lists are sorted, so only the set of plotted days is checked, not their order on
        // the chart.
        Collections.sort(rows);
        List<String> expected = Arrays.asList(day.format(before) + " 5.0 2.0", day.format(now) + " 3.0 1.0");
        Collections.sort(expected);
        assertEquals(expected, rows);
        // The last diaper time is today's record's update time as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(today.getUpdatedAt()), text(screen, R.id.txtLastDiaperDate));
    }

    private void type(Activity screen, String height, String weight, String head) {
        ((EditText) screen.findViewById(R.id.edtDataHeight)).setText(height);
        ((EditText) screen.findViewById(R.id.edtDataWeight)).setText(weight);
        ((EditText) screen.findViewById(R.id.edtDataHead)).setText(head);
        // Taps save after filling all three fields, even when some are empty.
        click(screen, R.id.fabData);
    }

    @Test
    public void growthFormSavesDataAndCard() throws Exception {
        MainActivity main = main(R.id.txtCardDataWeight);
        AddDataActivity screen = open(main, R.id.imgAddData, AddDataActivity.class);
        type(screen, "52.5", "3500", "35.5");
        assertTrue(screen.isFinishing());
        // The card shows the values as typed, with centimetre and gram units appended.
        assertEquals("52.5см", text(main, R.id.txtCardDataHeight));
        assertEquals("3500г", text(main, R.id.txtCardDataWeight));
        assertEquals("35.5см", text(main, R.id.txtCardDataHead));
        ParseObject record = waitForRecords("BabyData", 1).get(0);
        // A delta of 0 requires the exact doubles 52.5 and 35.5.
        assertEquals(52.5, record.getDouble("Height"), 0);
        assertEquals(3500, record.getInt("Weight"));
        assertEquals(35.5, record.getDouble("Head"), 0);
    }

    @Test
    public void emptyGrowthFieldShowsToastAndSavesNothing() throws Exception {
        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        // Each form leaves a different single field empty.
        String[][] forms = {{"", "3500", "35"}, {"52", "", "35"}, {"52", "3500", ""}};
        for (String[] form : forms) {
            // Cleared first so the latest toast belongs to this attempt.
            ShadowToast.reset();
            type(screen, form[0], form[1], form[2]);
            assertEquals(screen.getString(R.string.not_enouth_data), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        settle();
        // None of the three attempts may have reached the server.
        assertEquals(0, records("BabyData").size());
    }

    @Test
    public void growthChartsPlotAllRecordsByDate() throws Exception {
        Date first = daysAgo(60), second = daysAgo(30), third = daysAgo(1);
        // Saved out of date order; each chart must still list the 60-, 30- and 1-day-old records
        // in date order.
        save("BabyData", "Date", second, "Height", 54.5, "Weight", 4200, "Head", 36.5);
        save("BabyData", "Date", third, "Height", 58.0, "Weight", 5000, "Head", 38.0);
        save("BabyData", "Date", first, "Height", 50.0, "Weight", 3500, "Head", 34.0);
        MainActivity main = main(R.id.txtCardDataWeight);
        HeightWeightActivity screen = open(main, R.id.llDataLayout, HeightWeightActivity.class);
        waitUntil(() -> ((Chart<?>) screen.findViewById(R.id.datachart3)).getData() != null);
        String a = day.format(first) + " ", b = day.format(second) + " ", c = day.format(third) + " ";
        // datachart2 plots weight, datachart plots height and datachart3 plots head.
        assertEquals(Arrays.asList(a + "3500.0", b + "4200.0", c + "5000.0"), plotted(screen, R.id.datachart2));
        assertEquals(Arrays.asList(a + "50.0", b + "54.5", c + "58.0"), plotted(screen, R.id.datachart));
        assertEquals(Arrays.asList(a + "34.0", b + "36.5", c + "38.0"), plotted(screen, R.id.datachart3));
    }
}
