/*
 * Exercises the login screen: enter types a name, presses next, confirms the dialog that follows,
 * then types a password and presses next again. A new name registers a user, a known name checks
 * the password, and a user id kept in the "BabyLogPro" preferences skips the form. Each path is
 * checked by the user id stored in preferences and DataManager and by the main screen being
 * started.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import home.dimka.babylogpro.activities.LoginActivity;
import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.managers.DataManager;

public class LoginTest extends ServerTest {

    /** The "user exists" or "user not exists" dialog of the last sign-in. */
    private AlertDialog asked;

    private LoginActivity enter(String name, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtLogin)).setText(name);
        click(activity, R.id.txtNext);
        // The first next opens a dialog about the name; it is kept so a later dialog can be told
        // apart from it.
        asked = confirmNextDialog(latestDialog());
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        click(activity, R.id.txtNext);
        return activity;
    }

    @Test
    public void newNameRegistersAndOpensMain() throws Exception {
        // The test's baby id serves as a name not registered yet.
        LoginActivity activity = enter(babyId, "secret");
        waitUntil(() -> activity.isFinishing());
        List<ParseUser> users = ParseUser.getQuery().whereEqualTo("username", babyId).find();
        assertEquals(1, users.size());
        // The password is not readable back from the user query.
        assertNull(users.get(0).get("password"));
        String id = users.get(0).getObjectId();
        // The new user's object id is kept in preferences under "UserId".
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("BabyLogPro", Context.MODE_PRIVATE).getString("UserId", ""));
        assertEquals(id, DataManager.getInstance().getBabyid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void knownNameChecksThePassword() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(babyId);
        user.setPassword("right");
        user.signUp();
        // Logging out leaves the screen with no session, so it has to check the password itself.
        ParseUser.logOut();

        LoginActivity wrong = enter(babyId, "wrong");
        // Waits for a new dialog, the one answering the wrong password.
        waitUntil(() -> latestDialog() != asked);
        assertEquals(wrong.getString(R.string.wrong_password), shadowOf(latestDialog()).getMessage().toString());
        assertTrue(!wrong.isFinishing());
        // A failed attempt registers no second user with the same name.
        assertEquals(1, ParseUser.getQuery().whereEqualTo("username", babyId).find().size());

        LoginActivity right = enter(babyId, "right");
        waitUntil(() -> right.isFinishing());
        // Signing in with a known name yields that user's own object id.
        assertEquals(user.getObjectId(), DataManager.getInstance().getBabyid());
    }

    @Test
    public void keptUserIdSkipsTheForm() {
        // commit writes synchronously, so the screen reads the id during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("BabyLogPro", Context.MODE_PRIVATE).edit().putString("UserId", babyId).commit();
        // Cleared so the id can come only from preferences.
        DataManager.getInstance().setBabyid(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen finishes during setup, so no waiting is needed.
        assertTrue(activity.isFinishing());
        assertEquals(babyId, DataManager.getInstance().getBabyid());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
