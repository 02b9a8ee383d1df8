package home.dimka.babylogpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.managers.DataManager;

/**
 * Base of the tests: each test runs in Robolectric against the local Parse Server with a baby id
 * of its own, so no test sees another's records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected String babyId;

    @Before
    public void newBaby() {
        babyId = "test-" + UUID.randomUUID();
        DataManager.getInstance().setBabyid(babyId);
    }

    @After
    public void resetParse() throws InterruptedException {
        ParseReset.destroy();
    }

    /**
     * Runs the main looper until the condition holds (the SDK answers there), failing after 20 s.
     * Its clock moves on too, so that frames run and endless animations still let it go idle.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Lets the callbacks of requests already sent arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Today plus the given days, at the given time. */
    protected static Date at(int days, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** This baby's records of a class, as the server holds them now. */
    protected List<ParseObject> records(String className) throws Exception {
        return ParseQuery.getQuery(className).whereEqualTo("BabyId", babyId).find();
    }

    /** Waits until the server holds n records of a class for this baby and returns them. */
    protected List<ParseObject> waitForRecords(final String className, final int n) throws Exception {
        waitUntil(() -> records(className).size() == n);
        return records(className);
    }

    /** Saves a record for this baby, from name and value pairs. */
    protected ParseObject save(String className, Object... pairs) throws Exception {
        ParseObject object = new ParseObject(className);
        object.put("BabyId", babyId);
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        object.save();
        return object;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a view of MainActivity and starts the screen it asks for. */
    protected static <T extends Activity> T open(MainActivity main, int id, Class<T> screen) {
        click(main, id);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a new android.app.AlertDialog after the given one and taps its positive button. */
    protected static AlertDialog confirmNextDialog(final AlertDialog previous) throws Exception {
        waitUntil(() -> latestDialog() != null && latestDialog() != previous && latestDialog().isShowing());
        AlertDialog dialog = latestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }
}
