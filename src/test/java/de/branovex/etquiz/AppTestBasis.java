package de.branovex.etquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Grants the app's permissions, resets Parse after each test and waits for Parse's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBasis {
    static final String SERVER = "http://localhost:1337/parse";

    @Before
    public void erlaubeBerechtigungen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void setzeParseZurueck() {
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds; fails after about 20 seconds. */
    static void warteBis(BooleanSupplier bedingung) {
        for (int i = 0; i < 1000 && !bedingung.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("Zeit abgelaufen", bedingung.getAsBoolean());
    }

    /** Counts the objects of a Parse class pinned in the local datastore. */
    static int lokaleAnzahl(String klasse) {
        final int[] anzahl = {-1};
        ParseQuery.getQuery(klasse).fromLocalDatastore().countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                anzahl[0] = count;
            }
        });
        warteBis(() -> anzahl[0] >= 0);
        return anzahl[0];
    }

    /** Calls the seeded Parse Server's REST API with the master key and returns its answer. */
    static JSONObject server(String methode, String pfad, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + pfad).openConnection();
            c.setRequestMethod(methode);
            c.setRequestProperty("X-Parse-Application-Id", "etquiz");
            c.setRequestProperty("X-Parse-Master-Key", "etquizMasterKey");
            c.setRequestProperty("Content-Type", "application/json");
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Number of objects of a class on the server that match the where clause (JSON, or null for all). */
    static int serverAnzahl(String klasse, String where) {
        try {
            // without a where clause PostgreSQL answers an estimate
            String bedingung = where == null ? "{\"objectId\":{\"$exists\":true}}" : where;
            String abfrage = "?count=1&limit=0&where=" + URLEncoder.encode(bedingung, StandardCharsets.UTF_8);
            return server("GET", "/classes/" + klasse + abfrage, null).getInt("count");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static boolean sichtbar(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
