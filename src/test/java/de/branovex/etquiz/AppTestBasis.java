package de.branovex.etquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Grants the app's permissions, resets Parse after each test and waits for Parse's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBasis {
    static final String SERVER = "http://localhost:1337/parse";
    /** A screen narrower than one card (Themengebiete_Item_width). */
    static final String SCHMAL = "w280dp";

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
        } catch (IOException | JSONException e) {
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
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The server's objects of a class that match the where clause (JSON, or null for all). */
    static JSONArray serverObjekte(String klasse, String where, String order) {
        String bedingung = where == null ? "{}" : where;
        String abfrage = "?limit=1000&where=" + URLEncoder.encode(bedingung, StandardCharsets.UTF_8) + (order == null ? "" : "&order=" + order);
        return server("GET", "/classes/" + klasse + abfrage, null).optJSONArray("results");
    }

    /** The server's objects of a class whose field "Frage" holds this text. */
    static JSONArray mitText(String klasse, String fragentext) {
        return serverObjekte(klasse, "{\"Frage\":" + JSONObject.quote(fragentext) + "}", null);
    }

    static JSONObject thema(String name) throws JSONException {
        return serverObjekte("Themengebiet", "{\"Name\":" + JSONObject.quote(name) + "}", null).getJSONObject(0);
    }

    /** The server's active or new questions of a topic. */
    static JSONArray fragenVon(String themaId, boolean aktiv) {
        return serverObjekte("Fragen", "{\"isAktive\":" + aktiv + ",\"objectId_Themengebiet\":{\"__type\":\"Pointer\","
                + "\"className\":\"Themengebiet\",\"objectId\":\"" + themaId + "\"}}", null);
    }

    /** A solved question as the quiz stores it. */
    static Frage geloest(String objectId, String thema, int punkte) {
        Frage frage = new Frage(objectId, "Frage " + objectId, thema, "richtig", "falsch", "", "", 10);
        frage.setErspielte_Punkte(punkte);
        return frage;
    }

    /** Starts the app from its welcome screen and waits until the sync has pinned the server's data. */
    static void synchronisiere() {
        Robolectric.setupActivity(ActivityWillkommen.class);
        int themen = serverAnzahl("Themengebiet", null);
        int fragen = serverAnzahl("Fragen", null);
        warteBis(() -> lokaleAnzahl("Themengebiet") == themen && lokaleAnzahl("Fragen") == fragen);
    }

    /** The shown row of a list that holds a text view with this text. */
    static View zeileMit(RecyclerView liste, String text) {
        for (int i = 0; i < liste.getChildCount(); i++) {
            ArrayList<View> treffer = new ArrayList<>();
            liste.getChildAt(i).findViewsWithText(treffer, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : treffer) {
                if (((TextView) view).getText().toString().equals(text)) {
                    return liste.getChildAt(i);
                }
            }
        }
        throw new AssertionError("keine Zeile mit " + text);
    }

    /** The row of a list at an adapter position, scrolled into view. */
    static View zeileAn(RecyclerView liste, int position) {
        liste.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return liste.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the topic's stored question counts match its questions on the server. */
    static void warteAufZaehler(String themaId) {
        warteBis(() -> {
            JSONObject thema = server("GET", "/classes/Themengebiet/" + themaId, null);
            return thema.optInt("Anzahl_aktive_Fragen") == fragenVon(themaId, true).length()
                    && thema.optInt("Anzahl_neuer_Fragen") == fragenVon(themaId, false).length();
        });
    }

    static String text(View wurzel, int id) {
        return ((TextView) wurzel.findViewById(id)).getText().toString();
    }

    static HelperOfflineDaten offlineDaten() {
        return new HelperOfflineDaten(RuntimeEnvironment.getApplication());
    }

    static boolean sichtbar(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
