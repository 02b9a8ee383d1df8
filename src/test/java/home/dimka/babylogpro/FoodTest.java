/*
 * Drives the food screens through Robolectric and checks both the stored "BabyFood" records and
 * what the main screen's eat card shows. Each add test opens the main screen, starts the add-food
 * screen from its add button, enters a bottle, breast or extra feed and saves. The other tests
 * seed records first, then check how the card sums and colours them and how the feeds screen
 * lists, edits and deletes them. The fields main and addFood hold the running test's screens, and
 * closeAddFood tears the add screen down after each test.
 */
package home.dimka.babylogpro;

import static home.dimka.babylogpro.SummaryTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddFoodActivity;
import home.dimka.babylogpro.activities.update.FoodDataActivity;
import home.dimka.babylogpro.managers.DataManager;

public class FoodTest extends ServerTest {

    /**
     * Main screen whose card is read after a save; set by openAddFood or directly by a test.
     */
    private MainActivity main;
    /**
     * Kept so closeAddFood can destroy the add screen; a test that destroys it itself sets it to
     * null.
     */
    private ActivityController<AddFoodActivity> addFood;

    /** The tab fragments are shared instances: the next test's screen can only take them once this one is gone. */
    @After
    public void closeAddFood() {
        // Null when no add screen was opened or the test already destroyed it, so one screen is
        // never paused twice.
        if (addFood != null) {
            addFood.pause().stop().destroy();
        }
    }

    /** Opens the add-food screen from the main screen's add button once today's feeds are in. */
    private AddFoodActivity openAddFood() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card reading "0" shows the empty day has loaded before the add button is pressed.
        shows(main, R.id.txtCardEatTodayBottle, "0");
        click(main, R.id.imgAddFood);
        // The started intent is the one the add button built, so whatever it carries reaches the
        // new screen.
        addFood = Robolectric.buildActivity(AddFoodActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return addFood.get();
    }

    /**
     * Advances the main looper's clock, running every timer tick and delayed post due within that
     * span.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Saves and expects the screen to stay open with the given snackbar message. */
    private static void refused(AddFoodActivity a, String message) {
        click(a, R.id.fabFood);
        // One second lets the snackbar appear before the view tree is searched.
        idleFor(1);
        assertTrue(message, shown(a.getWindow().getDecorView(), message));
        // A refused save must leave the screen open, unlike a successful one.
        assertFalse(a.isFinishing());
    }

    /**
     * Depth-first search for a TextView with exactly this text; isShown requires the view and all
     * its ancestors to be visible, so a hidden view with the same text does not count.
     */
    private static boolean shown(View v, String s) {
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void bottleFeedIsSavedAndShownOnTheCard() throws Exception {
        AddFoodActivity a = openAddFood();
        // These key presses on the calculator pad must leave 120 in the count, checked before
        // anything else.
        for (int id : new int[]{R.id.rlCalc1, R.id.rlCalc2, R.id.rlCalc5, R.id.rlCalc10, R.id.rlCalc0, R.id.rlCalc9}) {
            click(a, id);
        }
        assertEquals("120", text(a, R.id.txtFoodBottleCount));
        click(a, R.id.txtFoodBottleTime);
        AlertDialog time = latestDialog();
        TimePicker picker = (TimePicker) shadowOf(time).getView();
        // The dialog's picker is set to 07:15 and confirmed; the saved Date is later formatted as
        // HH:mm and must read "07:15".
        picker.setHour(7);
        picker.setMinute(15);
        press(time, DialogInterface.BUTTON_POSITIVE);
        click(a, R.id.fabFood);
        // A successful save closes the screen.
        assertTrue(a.isFinishing());

        // Name and unit were never entered, so the values checked below are the ones the screen
        // fills in itself; FoodWay 0 marks a bottle feed.
        ParseObject feed = waitForRecords("BabyFood", 1).get(0);
        assertEquals(120, feed.getInt("Amount"));
        assertEquals(0, feed.getInt("FoodWay"));
        assertEquals("мл", feed.getString("Measure"));
        assertEquals("Similac", feed.getString("FoodName"));
        assertEquals("07:15", new SimpleDateFormat("HH:mm").format(feed.getDate("Date")));
        // The card shows the new total once the add screen has closed.
        assertEquals("120", text(main, R.id.txtCardEatTodayBottle));
    }

    @Test
    public void breastTimersSaveEachSideOnlyWhenStopped() throws Exception {
        AddFoodActivity a = openAddFood();
        // a timer ticks once on start, then every second: left 6 s, right 5 s
        click(a, R.id.txtBreastLeftTimer);
        // The start tick plus five one-second ticks gives the left side its 6 seconds.
        idleFor(5);
        // starting the right side stops the left one
        click(a, R.id.txtBreastRightTimer);
        // Right side: start tick plus 3 seconds is 4; the one second idled inside refused adds the
        // fifth.
        idleFor(3);
        // Saving while a timer still runs is refused.
        refused(a, "Сначала остановите таймер");
        click(a, R.id.txtBreastRightTimer);
        click(a, R.id.fabFood);
        assertTrue(a.isFinishing());

        List<ParseObject> feeds = waitForRecords("BabyFood", 2);
        // Sorting by Breast puts left (0) before right (1), whatever order the records come back
        // in.
        feeds.sort((x, y) -> x.getInt("Breast") - y.getInt("Breast"));
        assertEquals(0, feeds.get(0).getInt("Breast"));
        assertEquals(6, feeds.get(0).getInt("BreastFeedingTime"));
        assertEquals(1, feeds.get(1).getInt("Breast"));
        assertEquals(5, feeds.get(1).getInt("BreastFeedingTime"));
        for (ParseObject f : feeds) {
            assertEquals(2, f.getInt("FoodWay"));
            assertEquals("Грудное молоко", f.getString("FoodName"));
        }
        // The card adds both sides, 6 + 5 = 11 seconds, shown as minutes:seconds.
        assertEquals("0:11", text(main, R.id.txtCardEatTodayBreast));

        // the next feed starts from 0; its count runs on while another tab is shown, and stops on pause
        addFood.pause().stop().destroy();
        click(main, R.id.imgAddFood);
        addFood = Robolectric.buildActivity(AddFoodActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        a = addFood.get();
        // A fresh screen starts its total at zero rather than carrying on the previous feed.
        assertEquals("0:00", text(a, R.id.txtBreastAllTwo));
        // Start tick plus one second is 2; two more seconds on tab 2 bring it to 4.
        click(a, R.id.txtBreastLeftTimer);
        idleFor(1);
        ViewPager pager = (ViewPager) a.findViewById(R.id.container);
        // Without smooth scrolling the tab switch happens at once, with no animation to idle
        // through.
        pager.setCurrentItem(2, false);
        idleFor(2);
        pager.setCurrentItem(0, false);
        // Runs pending tasks without moving the clock, so no extra second is counted.
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.txtBreastLeftTimer);
        // The timer is stopped, so these two seconds must not change the 0:04 total.
        idleFor(2);
        assertEquals("0:04", text(a, R.id.txtBreastAllTwo));
        click(a, R.id.fabFood);
        // The save is looked for by its 4-second duration, since older records of the same test
        // also exist.
        waitUntil(() -> records("BabyFood").stream().anyMatch(f -> f.getInt("BreastFeedingTime") == 4));
        assertEquals(3, records("BabyFood").size());
        // 11 seconds earlier plus 4 now gives 0:15.
        assertEquals("0:15", text(main, R.id.txtCardEatTodayBreast));

        // a timer left running stops with its screen
        click(a, R.id.txtBreastLeftTimer);
        addFood.pause().stop().destroy();
        // Cleared so closeAddFood does not destroy this screen a second time.
        addFood = null;
        // Idles past where ticks would fall, so a timer that outlived its screen would run here,
        // inside this test.
        idleFor(2);
    }

    @Test
    public void extraFoodNeedsNameAndAmountAndKeepsItsUnit() throws Exception {
        // Seeds one stored name; names are kept upper-cased, as the ТВОРОГ check below shows.
        save("BabySolidFood", "Name", "КАША");
        AddFoodActivity a = openAddFood();
        // The seeded name must be loaded before the list dialog is opened later.
        waitUntil(() -> DataManager.getInstance().getSolidFoodList().contains("КАША"));
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(2);
        // Lets the pager lay out the extra-food page before its fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = (EditText) a.findViewById(R.id.edtAdditionalFood);
        EditText amount = (EditText) a.findViewById(R.id.edtAdditionalCount);

        name.setText("творог");
        click(a, R.id.imgSolidPlus);
        // The first add of a name is accepted; pressing again with the same text is reported as a
        // duplicate.
        assertEquals("Добавлено", ShadowToast.getTextOfLatestToast());
        click(a, R.id.imgSolidPlus);
        assertEquals("Уже есть в списке", ShadowToast.getTextOfLatestToast());
        // The seeded КАША is filtered out, leaving the new name stored upper-cased.
        assertEquals("ТВОРОГ", waitForRecords("BabySolidFood", 2).stream()
                .filter(o -> !o.getString("Name").equals("КАША")).findFirst().get().getString("Name"));

        // A name alone is refused for the missing amount; an amount alone is refused for the
        // missing name.
        refused(a, "Укажите количество прикорма");
        name.setText("");
        amount.setText("50");
        refused(a, "Укажите название прикорма");

        click(a, R.id.imgSolidList);
        // Item 0 is the seeded КАША; picking it fills the name field.
        shadowOf((ListView) shadowOf(latestDialog()).getView()).performItemClick(0);
        assertEquals("КАША", name.getText().toString());
        ((Spinner) a.findViewById(R.id.spnFoodAditional)).setSelection(1);
        // Spinner position 1 is saved as "мл" below.
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.fabFood);
        assertTrue(a.isFinishing());

        ParseObject feed = waitForRecords("BabyFood", 1).get(0);
        // FoodWay 1 marks extra food.
        assertEquals(1, feed.getInt("FoodWay"));
        assertEquals(50, feed.getInt("Amount"));
        assertEquals("мл", feed.getString("Measure"));
        assertEquals("КАША", feed.getString("FoodName"));
        // The card joins the amount and the chosen unit.
        assertEquals("50мл", text(main, R.id.txtCardEatTodayAdditional));
    }

    /** Colour of the card's bar: the bands paint every layer of the bar's drawable alike. */
    private static int barColour(Activity a) {
        LayerDrawable bar = (LayerDrawable) ((ProgressBar) a.findViewById(R.id.pbarCardEat)).getProgressDrawable();
        // Layer 0 stands for the whole bar, since every layer carries the same filter.
        return ((PorterDuffColorFilter) bar.getDrawable(0).getColorFilter()).getColor();
    }

    @Test
    public void eatCardSumsTodaysFeedsAndColoursTheBar() throws Exception {
        save("BabyFood", "Date", at(0, 8, 0), "Amount", 200, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        // Yesterday's 500 must not count toward any of today's totals.
        save("BabyFood", "Date", at(-1, 8, 0), "Amount", 500, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        save("BabyFood", "Date", at(0, 9, 0), "Amount", 50, "FoodWay", 1, "Measure", "г", "FoodName", "КАША");
        save("BabyFood", "Date", at(0, 9, 0), "Amount", 30, "FoodWay", 1, "Measure", "мл", "FoodName", "СОК");
        save("BabyFood", "Date", at(0, 10, 0), "FoodWay", 2, "Breast", 0, "BreastFeedingTime", 300);
        save("BabyFood", "Date", at(0, 10, 0), "FoodWay", 2, "Breast", 1, "BreastFeedingTime", 240);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // Only today's bottle feed counts: 200, not 700.
        shows(m, R.id.txtCardEatTodayBottle, "200");
        assertEquals("1000", text(m, R.id.txtCardEatTodayMax));
        // Breast seconds 300 + 240 = 540, shown as 9:00.
        assertEquals("9:00", text(m, R.id.txtCardEatTodayBreast));
        // Extra food is grouped by unit: grams first, then millilitres.
        assertEquals("50г/30мл", text(m, R.id.txtCardEatTodayAdditional));
        // Bar progress equals the bottle total, against the 1000 shown as the maximum.
        assertEquals(200, ((ProgressBar) m.findViewById(R.id.pbarCardEat)).getProgress());
        assertEquals(0xFFFF0000, barColour(m));

        save("BabyFood", "Date", at(0, 11, 0), "Amount", 200, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        // Pause and resume make the card reload, picking up the newly saved feed.
        c.pause().resume();
        shows(m, R.id.txtCardEatTodayBottle, "400");
        // At 400 the bar turns yellow; at 200 it was red.
        assertEquals(0xFFFFFF00, barColour(m));

        save("BabyFood", "Date", at(0, 12, 0), "Amount", 300, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        c.pause().resume();
        shows(m, R.id.txtCardEatTodayBottle, "700");
        // At 700 the bar turns green.
        assertEquals(0xFF00FF00, barColour(m));
    }

    private static String row(ListView list, int position, int id) {
        // Without a layout pass a ListView has no child views, so they are created from the
        // adapter first; the child index then matches the adapter position.
        shadowOf(list).populateItems();
        return text(list.getChildAt(position), id);
    }

    private ParseObject fetch(ParseObject o) throws Exception {
        // Reads the server copy by id, so the waits below see what the screen stored, not the
        // local object.
        return ParseQuery.getQuery("BabyFood").get(o.getObjectId());
    }

    @Test
    public void feedsScreenListsEditsAndDeletesTodaysFeeds() throws Exception {
        ParseObject bottle = save("BabyFood", "Date", at(0, 8, 0), "Amount", 120, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        ParseObject extra = save("BabyFood", "Date", at(0, 9, 0), "Amount", 50, "FoodWay", 1, "Measure", "г", "FoodName", "КАША");
        save("BabyFood", "Date", at(0, 10, 0), "FoodWay", 2, "Breast", 0, "BreastFeedingTime", 300, "Measure", "мл", "FoodName", "Грудное молоко");
        // Yesterday's feed stays off today's list but shows in the week list.
        save("BabyFood", "Date", at(-1, 8, 0), "Amount", 200, "FoodWay", 0, "Measure", "мл", "FoodName", "Similac");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(main, R.id.txtCardEatTodayBottle, "120");
        // Clicking the food card opens the feeds screen.
        click(main, R.id.llFoodLayout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodDataActivity.class.getName(), next.getComponent().getClassName());
        FoodDataActivity f = Robolectric.buildActivity(FoodDataActivity.class, next).setup().get();

        ListView today = (ListView) f.findViewById(R.id.lvTodayFood);
        assertEquals(3, today.getAdapter().getCount());
        // Newest first: the 10:00 breast feed at 0, the 9:00 extra at 1, the 8:00 bottle at 2.
        assertEquals("10:00", row(today, 0, R.id.txtFoodTodayDate));
        assertEquals("Левая грудь", row(today, 0, R.id.txtFoodTodayBreast));
        assertEquals("300 с", row(today, 0, R.id.txtFoodTodayCount));
        assertEquals("50 г", row(today, 1, R.id.txtFoodTodayCount));
        assertEquals("Similac", row(today, 2, R.id.txtFoodTodayName));
        assertEquals("120 мл", row(today, 2, R.id.txtFoodTodayCount));

        ListView week = (ListView) f.findViewById(R.id.lvWeekFood);
        waitUntil(() -> week.getAdapter() != null);
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        // Week line: bottle ml | extra g / extra ml | breast as minutes:seconds; today is 120 ml,
        // 50 g and 300 s = 5:00.
        assertEquals(day.format(at(0, 8, 0)) + "   120мл  |  50г / 0мл  |  5:00", week.getAdapter().getItem(0));
        assertEquals(day.format(at(-1, 8, 0)) + "   200мл  |  0г / 0мл  |  0:00", week.getAdapter().getItem(1));

        // a bottle feed: new amount and name
        shadowOf(today).performItemClick(2);
        AlertDialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.edtFoodAmount)).setText("150");
        ((EditText) edit.findViewById(R.id.edtFoodName)).setText("Nutrilon");
        edit.findViewById(R.id.txtFoodSave).performClick();
        // Waits until the server copy carries the new amount before checking the name.
        waitUntil(() -> fetch(bottle).getInt("Amount") == 150);
        assertEquals("Nutrilon", fetch(bottle).getString("FoodName"));
        // The list row changes in place after the save.
        assertEquals("150 мл", row(today, 2, R.id.txtFoodTodayCount));
        assertEquals("Nutrilon", row(today, 2, R.id.txtFoodTodayName));

        // an extra food: new unit
        shadowOf(today).performItemClick(1);
        edit = latestDialog();
        ((Spinner) edit.findViewById(R.id.spnFoodMeasure)).setSelection(1);
        edit.findViewById(R.id.txtFoodSave).performClick();
        waitUntil(() -> "мл".equals(fetch(extra).getString("Measure")));
        // Changing the unit keeps the record an extra-food feed.
        assertEquals(1, fetch(extra).getInt("FoodWay"));
        assertEquals("50 мл", row(today, 1, R.id.txtFoodTodayCount));

        // a feed deleted elsewhere meanwhile: its edit finds nothing to save
        extra.delete();
        shadowOf(today).performItemClick(1);
        latestDialog().findViewById(R.id.txtFoodSave).performClick();

        // a breast feed can only be deleted
        shadowOf(today).performItemClick(0);
        edit = latestDialog();
        // A breast feed's dialog hides the save button, leaving only delete.
        assertEquals(View.GONE, edit.findViewById(R.id.txtFoodSave).getVisibility());
        edit.findViewById(R.id.txtFoodDelete).performClick();
        // Only the bottle feed and yesterday's feed remain stored.
        waitForRecords("BabyFood", 2);
        assertTrue(records("BabyFood").stream().noneMatch(o -> o.getInt("FoodWay") == 2));
        assertEquals(2, today.getAdapter().getCount());
        // The list drops only the breast row, so the extra feed, deleted behind the screen's back,
        // stays listed first with its edited unit.
        assertEquals("50 мл", row(today, 0, R.id.txtFoodTodayCount));
    }
}
