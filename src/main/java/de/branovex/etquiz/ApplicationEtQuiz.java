package de.branovex.etquiz;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts Parse with its local datastore (the sync pins into it) and the server named in the
 * string resources.
 */
public class ApplicationEtQuiz extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.enableLocalDatastore(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
