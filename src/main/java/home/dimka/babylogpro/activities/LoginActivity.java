/*
 * Logs the user in over two steps and opens MainActivity once an id is known. A user id already
 * saved in the "BabyLogPro" preferences skips the form. Otherwise the first tap on Next looks up
 * the entered login through ParseManager.checkUser and shows the password field. Later taps send
 * the login and password to ParseManager.checkPass. A returned id is saved to preferences and
 * DataManager before moving on.
 */
package home.dimka.babylogpro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

public class LoginActivity extends AppCompatActivity {

    EditText edtLogin, edtPassword;
    String pass;
    TextView txtNext;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The "UserId" key in this private preferences file is both what skips this screen and
        // what a successful password check writes.
        pref = getApplicationContext().getSharedPreferences("BabyLogPro", MODE_PRIVATE);
        editor = pref.edit();

        // finish() only schedules the activity to close, so the rest of onCreate still runs after
        // a saved id starts MainActivity.
        if (!pref.getString("UserId", "").equals("")) {
            DataManager.getInstance().setBabyid(pref.getString("UserId", ""));
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

        edtLogin = (EditText) findViewById(R.id.edtLogin);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtNext = (TextView) findViewById(R.id.txtNext);

        edtLogin.getBackground().setColorFilter(getResources().getColor(R.color.light_yellow), PorterDuff.Mode.SRC_ATOP);
        edtPassword.getBackground().setColorFilter(getResources().getColor(R.color.light_yellow), PorterDuff.Mode.SRC_ATOP);

        findViewById(R.id.txtLoginLable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtLogin.getWindowToken(), 0);
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stage starts at 1 and is set to 2 only inside the dialog handlers of checkUser,
                // so the password check runs only after the user has confirmed the lookup result.
                if (stage == 1) {
                    // A login that is blank after trimming is ignored; otherwise the lookup starts
                    // and the login field is locked so the checked name cannot change.
                    if (!edtLogin.getText().toString().trim().equals("")) {
                        checkUser();
                        edtLogin.setEnabled(false);
                    }
                } else
                    ParseManager.getInstance().checkPass(edtLogin.getText().toString(), edtPassword.getText().toString(), new checkPass() {
                        @Override
                        public void onGetUserPass(String id) {
                            if (id != null) {
                                // commit writes synchronously, so the id is on disk before
                                // MainActivity starts.
                                editor.putString("UserId", id);
                                editor.commit();
                                DataManager.getInstance().setBabyid(id);
                                finish();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                final AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                                alert.setMessage(getResources().getString(R.string.wrong_password));
                                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    });
            }
        });
    }

    String login = null;
    int stage = 1;

    private void checkUser() {
        // Both answers lead to stage 2 with the password field shown. Only an existing user's id
        // is kept in login, and only the not-found path re-enables txtNext.
        ParseManager.getInstance().checkUser(edtLogin.getText().toString(), new checkUser() {
            @Override
            public void onGetUserId(final String id) {
                if (id != null) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                    alert.setMessage(getResources().getString(R.string.user_exists));
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edtPassword.setVisibility(View.VISIBLE);
                            login = id;
                            stage = 2;
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                    alert.setMessage(getResources().getString(R.string.user_not_exists));
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edtPassword.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            stage = 2;
                            txtNext.setEnabled(true);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Callback for the login lookup; receives the matching user id, or null when no user is found.
     */
    public interface checkUser {
        void onGetUserId(String id);
    }

    /**
     * Callback for the password check; receives the user id on success, or null to show the
     * wrong-password alert.
     */
    public interface checkPass {
        void onGetUserPass(String id);
    }
}
