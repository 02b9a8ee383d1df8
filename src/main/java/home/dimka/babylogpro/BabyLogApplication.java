package home.dimka.babylogpro;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the Parse SDK to the backend named in the string resources before any screen starts.
 */
public class BabyLogApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server))
                .build());
    }
}
