/*
 * Checks the day history screen, which shows one day's totals in the same fields as the main
 * screen's cards. Each test seeds records of several classes, opens the screen, moves between days
 * with its arrows or its date picker, and compares the visible texts, read in a fixed order by
 * shown, against an expected list. waitForShown polls until they match, and on timeout fails with
 * the full expected and actual lists. The second test checks that sleeps crossing midnight count
 * only their part inside the chosen day.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import home.dimka.babylogpro.activities.HistoryActivity;
import home.dimka.babylogpro.activities.MainActivity;

/**
 * The Russian resource qualifier makes labels and units match the Russian strings expected below.
 */
@Config(qualifiers = "ru")
public class HistoryTest extends ServerTest {

    private static Date at(Calendar day, int hour, int minute) {
        // Works on a clone so the caller's day is left unchanged; seconds are zeroed so times
        // compare exactly.
        Calendar cal = (Calendar) day.clone();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    /** What the screen shows: date, bottle, breast, extra food, sleep, wet, dirty, pumps and medicines. */
    private static List<String> shown(HistoryActivity history) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.txtHistoryDate, R.id.txtCardEatTodayBottle, R.id.txtCardEatTodayBreast,
                R.id.txtCardEatTodayAdditional, R.id.txtCardDreamToday, R.id.txtCardDiaperWet,
                R.id.txtCardDiaperDirty, R.id.txtCardPumpTodayLeft, R.id.txtCardPumpTodayRight}) {
            texts.add(text(history, id));
        }
        // After the nine fixed fields, each medicine row adds one "name count unit" entry.
        LinearLayout meds = history.findViewById(R.id.llMeds);
        for (int i = 0; i < meds.getChildCount(); i++) {
            View med = meds.getChildAt(i);
            texts.add(text(med, R.id.txtMed1) + " " + text(med, R.id.txtMed2) + " " + text(med, R.id.txtMed3));
        }
        return texts;
    }

    private static void waitForShown(HistoryActivity history, String... expected) throws Exception {
        try {
            waitUntil(() -> shown(history).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), shown(history));
        }
    }

    private static void chooseDate(HistoryActivity history, Calendar day) {
        history.findViewById(R.id.txtHistoryDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and the picker both count months from 0, so the fields pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void dayHistoryShowsTheChosenDay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar day = (Calendar) yesterday.clone();
        // Records go two days back, so the screen's first day, yesterday, is empty.
        day.add(Calendar.DATE, -1);
        Date noon = at(day, 12, 0);
        save("BabyFood", "Date", noon, "FoodWay", 0, "Amount", 120);
        save("BabyFood", "Date", noon, "FoodWay", 0, "Amount", 80);
        save("BabyFood", "Date", noon, "FoodWay", 2, "BreastFeedingTime", 900);
        save("BabyFood", "Date", noon, "FoodWay", 1, "Amount", 50, "Measure", "г", "FoodName", "Каша");
        save("BabyFood", "Date", noon, "FoodWay", 1, "Amount", 30, "Measure", "мл", "FoodName", "Сок");
        save("BabyMedicine", "Date", noon, "Name", "Нурофен", "Count", 2.5, "Measure", "мл");
        save("BabyDream", "StartDate", at(day, 13, 0), "EndDate", at(day, 14, 30));
        save("BabyDiaper", "Date", noon, "Wet", 3, "Dirty", 2);
        save("BabyPump", "Date", noon, "FoodWay", 0, "Amount", 60);
        save("BabyPump", "Date", noon, "FoodWay", 1, "Amount", 40);
        SimpleDateFormat label = new SimpleDateFormat("dd MMM");
        // Bottle 120 + 80 = 200; breast 900 s = 15:00; extra food lists millilitres before grams;
        // sleep 13:00 to 14:30 is 1ч 30м; pump FoodWay 0 fills the left field, 1 the right.
        String[] full = {label.format(noon), "200", "15:00", "30мл / 50г", "1ч 30м", "3", "2", "60мл", "40мл",
                "Нурофен 2.5 мл"};
        // An empty day has no medicine rows, so the list has nine entries, and blank extra food
        // and diaper fields.
        String[] empty = {label.format(yesterday.getTime()), "0", "0:00", "", "0м", "", "", "0мл", "0мл"};

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings menu item starts the history screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen opens on yesterday, which is empty.
        waitForShown(history, empty);
        // The left arrow steps back one day to the seeded one; the right arrow returns.
        history.findViewById(R.id.imgHistoryLeft).performClick();
        waitForShown(history, full);
        history.findViewById(R.id.imgHistoryRight).performClick();
        waitForShown(history, empty);
        // Choosing the day in the picker lands on the same totals as the arrows.
        chooseDate(history, day);
        waitForShown(history, full);
    }

    @Test
    public void daySleepCountsOnlyItsPartOfSleepsAcrossMidnight() throws Exception {
        // The first of a month, so the sleep from the night before also crosses a month end.
        Calendar day = new GregorianCalendar(2023, Calendar.JULY, 1);
        Calendar before = new GregorianCalendar(2023, Calendar.JUNE, 30);
        Calendar after = new GregorianCalendar(2023, Calendar.JULY, 2);
        // Lies wholly on the day before, so it must add nothing.
        save("BabyDream", "StartDate", at(before, 10, 0), "EndDate", at(before, 11, 0));
        // Crosses into the chosen day: only its part up to 06:00 counts.
        save("BabyDream", "StartDate", at(before, 22, 0), "EndDate", at(day, 6, 0));
        save("BabyDream", "StartDate", at(day, 13, 0), "EndDate", at(day, 14, 30));
        // Crosses out of the chosen day: only its part until midnight counts.
        save("BabyDream", "StartDate", at(day, 22, 0), "EndDate", at(after, 2, 0));
        // Lies wholly on the day after, so it must add nothing.
        save("BabyDream", "StartDate", at(after, 10, 0), "EndDate", at(after, 11, 0));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Lets the screen's first load finish before the date is changed.
        settle();
        chooseDate(history, day);
        // 6 h 0 min 1 s after 23:59:59 of the day before, 1 h 30 min, 1 h 59 min 59 s up to 23:59:59.
        waitForShown(history, new SimpleDateFormat("dd MMM").format(day.getTime()), "0", "0:00", "", "9ч 30м",
                "", "", "0мл", "0мл");
    }
}
