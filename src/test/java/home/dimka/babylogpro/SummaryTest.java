/*
 * Checks the texts on the main screen's summary cards. One test saves a record of each kind, plus
 * settings that mark the baby as asleep, then opens MainActivity and expects every card to show
 * formatted values. The other test opens MainActivity with nothing saved and expects the
 * empty-state texts. Every check goes through shows, which polls with waitUntil; on time-out it
 * repeats the comparison with assertEquals, so the failure reports the text actually on screen.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.managers.DataManager;

public class SummaryTest extends ServerTest {

    /** Waits until the view shows the text; on time-out fails with what it shows. */
    static void shows(Activity activity, int id, String expected) throws Exception {
        try {
            // waitUntil reports a time-out as an AssertionError, which the catch turns into a
            // plain expected-versus-actual failure.
            waitUntil(() -> expected.equals(text(activity, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(activity, id));
        }
    }

    @Test
    public void cardsShowTodaysRecords() throws Exception {
        Date now = new Date();
        Date visit = at(1, 10, 30);
        // Ten minutes (600000 ms) before now; the last assertion expects DataManager's dream start
        // to equal this value to the millisecond.
        long sleepStart = now.getTime() - 600000;
        save("BabyFood", "Date", now, "Amount", 120, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        save("BabyMedicine", "Date", now, "Name", "Нурофен", "Count", 2.0, "Measure", "мл");
        save("BabyDream", "StartDate", at(0, 1, 0), "EndDate", at(0, 3, 30));
        save("BabyDiaper", "Date", now, "Wet", 3, "Dirty", 2);
        save("BabyData", "Date", now, "Height", 55.5, "Weight", 4200, "Head", 37.0);
        save("BabyPump", "Date", now, "Amount", 80, "FoodWay", 0);
        // Both pump records count toward the pump card regardless of FoodWay: 80 + 40 gives the
        // expected "120г".
        save("BabyPump", "Date", now, "Amount", 40, "FoodWay", 1);
        save("BabyDoctor", "Date", visit, "Doctor", "Педиатр", "Reason", "Осмотр");
        save("BabySymptoms", "Date", now, "Symptom", "Кашель", "Temperature", 37.5, "IsSolved", false, "SolvedWay", "");
        save("BabySettings", "isSleep", true, "SleepCount", sleepStart);

        // The sleeping banner's Z animations loop forever: let frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        shows(a, R.id.txtCardEatTodayBottle, "120");
        shows(a, R.id.txtCardDrugDate, day.format(now));
        // The dose is saved as 2.0 but the card is expected to show "2".
        shows(a, R.id.txtCardDrugName, "Нурофен (2 мл)");
        shows(a, R.id.txtCardDreamToday, "2ч 30м");
        shows(a, R.id.txtCardDiaperWet, "3");
        shows(a, R.id.txtCardDiaperDirty, "2");
        shows(a, R.id.txtCardDataHeight, "55.5см");
        shows(a, R.id.txtCardDataWeight, "4200г");
        // Unlike the dose, the head size keeps its ".0" in the expected text.
        shows(a, R.id.txtCardDataHead, "37.0см");
        shows(a, R.id.txtCardPumpToday, "120г");
        shows(a, R.id.txtCardDoctorVisit, day.format(visit) + " 10:30");
        shows(a, R.id.txtCardDoctor, "Педиатр");
        shows(a, R.id.txtCardDoctorReason, "Осмотр");
        shows(a, R.id.txtSympCardName, "Кашель");
        shows(a, R.id.txtSympCardTemperature, "37.5°");
        // IsSolved saved as false is what selects this status text.
        shows(a, R.id.txtSympCardIsSolved, "Малыш болеет");
        shows(a, R.id.txtDreamStatus, "Малыш спит");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlDreamingProgress).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llSympLayout).getVisibility());
        // The sleeping state comes from the BabySettings record's isSleep flag and SleepCount
        // start time.
        assertTrue(DataManager.getInstance().isDreaming());
        assertEquals(sleepStart, DataManager.getInstance().getStartDream().getTime());
    }

    @Test
    public void newBabyShowsNoData() throws Exception {
        // Nothing is saved first, so every card is expected to show its zero or "no data" text.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(a, R.id.txtCardEatTodayBottle, "0");
        shows(a, R.id.txtCardDrugName, "Нет данных");
        shows(a, R.id.txtCardDreamToday, "0м");
        shows(a, R.id.txtCardDiaperWet, "0");
        shows(a, R.id.txtCardDataWeight, "0г");
        shows(a, R.id.txtCardPumpToday, "0г");
        // The expected text is lower case and ends in a space.
        shows(a, R.id.txtCardDoctorVisit, "нет данных ");
        shows(a, R.id.txtCardDoctor, "Нет данных");
    }
}
