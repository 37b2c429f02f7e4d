/*
 * Robolectric tests for the quiz screen of one topic. oeffne starts ActivityFrage for a topic,
 * waits for the question text, and looks up the server record with exactly that text, so answers
 * and points can be checked against it. The tests cover a countdown followed by decreasing points,
 * a right answer stored locally with its points, a wrong answer giving 0 and storing nothing,
 * "Ende" once every active question is solved, and a question without a right answer counting as
 * wrong.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class ActivityFrageTest extends AppTestBasis {

    /** Opens a question of the topic and waits until it shows; returns the server's question. */
    private static JSONObject oeffne(ActivityFrage[] activity, String themaId) throws Exception {
        activity[0] = Robolectric.buildActivity(ActivityFrage.class, new Intent().putExtra("objectId", themaId)).setup().get();
        TextView frage = activity[0].findViewById(R.id.Frage_textView_Frage);
        warteBis(() -> frage.getText().length() > 0);
        // JSONObject.quote turns the text into a JSON string literal, so quotes or backslashes in
        // the question keep the where clause valid.
        return serverObjekte("Fragen", "{\"Frage\":" + JSONObject.quote(frage.getText().toString()) + "}", null).getJSONObject(0);
    }

    /**
     * Returns the first visible button whose text equals the answer when gleich is true, or
     * differs from it when gleich is false. Hidden buttons are skipped.
     */
    private static Button antwortButton(ActivityFrage activity, String antwort, boolean gleich) {
        for (int id : new int[] {R.id.Frage_button_Antwort1, R.id.Frage_button_Antwort2, R.id.Frage_button_Antwort3, R.id.Frage_button_Antwort4}) {
            Button button = activity.findViewById(id);
            if (sichtbar(button) && button.getText().toString().equals(antwort) == gleich) {
                return button;
            }
        }
        throw new AssertionError("kein Button");
    }

    @Test
    public void richtigeAntwortNachCountdownZaehltPunkteUndWeiterLaedtNeu() throws Exception {
        synchronisiere();
        String themaId = thema("Grundlagen").getString("objectId");
        ActivityFrage[] activity = new ActivityFrage[1];
        JSONObject frage = oeffne(activity, themaId);
        assertTrue(frage.getBoolean("isAktive"));
        TextView startzeit = activity[0].findViewById(R.id.Frage_textView_startzeit);
        // The start countdown begins at "3".
        assertEquals("3", startzeit.getText().toString());

        // 3600 ms is past the three-second countdown, so the counter is hidden afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertFalse(sichtbar(startzeit));
        // Waits 1000 ms plus 50 ms per character plus 2500 ms. A 40-character question gives 1000
        // + 2000 + 2500 = 5500 ms. By then the points have dropped below 100, and the circular bar
        // shows the same value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + frage.getString("Frage").length() * 50 + 2500));
        ProgressBar zeit = activity[0].findViewById(R.id.Frage_CircularProgressBar_Punkte);
        int punkte = Integer.parseInt(text(activity[0].getWindow().getDecorView(), R.id.Frage_textView_Punkte));
        assertTrue(punkte < 100);
        assertEquals(punkte, zeit.getProgress());

        antwortButton(activity[0], frage.getString("Richtige_Antwort"), true).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Richtig", text(dialog.getWindow().getDecorView(), R.id.Antwort_textView_richtig_falsch));
        assertEquals("" + punkte, text(dialog.getWindow().getDecorView(), R.id.Antwort_textView_Punkte));
        List<Frage> geloest = offlineDaten().getListGeloesteFragen();
        assertEquals(1, geloest.size());
        assertEquals(frage.getString("objectId"), geloest.get(0).getObjectId());
        // Only the right answer is stored, together with the points shown at the moment of
        // answering.
        assertEquals(punkte, geloest.get(0).getErspielte_Punkte());

        dialog.findViewById(R.id.Antwort_imageButton_weiter).performClick();
        // Weiter starts ActivityFrage again for the same topic.
        Intent weiter = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(ActivityFrage.class.getName(), weiter.getComponent().getClassName());
        assertEquals(themaId, weiter.getStringExtra("objectId"));
    }

    @Test
    public void falscheAntwortGibtNullPunkteUndWirdNichtGespeichert() throws Exception {
        synchronisiere();
        ActivityFrage[] activity = new ActivityFrage[1];
        JSONObject frage = oeffne(activity, thema("Elektronik").getString("objectId"));
        antwortButton(activity[0], frage.getString("Richtige_Antwort"), false).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Falsch", text(dialog.getWindow().getDecorView(), R.id.Antwort_textView_richtig_falsch));
        assertEquals("0", text(dialog.getWindow().getDecorView(), R.id.Antwort_textView_Punkte));
        assertEquals(0, offlineDaten().getAnzahlGeloesteFragen());
    }

    @Test
    public void ohneUngeloesteFrageKommtEnde() throws Exception {
        synchronisiere();
        String themaId = thema("Messtechnik").getString("objectId");
        JSONArray aktive = fragenVon(themaId, true);
        // Every active Messtechnik question is marked as solved, so no question is left to ask.
        for (int i = 0; i < aktive.length(); i++) {
            offlineDaten().addGeloesteFrage(geloest(aktive.getJSONObject(i).getString("objectId"), "Messtechnik", 50));
        }
        ActivityFrage activity = Robolectric.buildActivity(ActivityFrage.class, new Intent().putExtra("objectId", themaId)).setup().get();
        TextView startzeit = activity.findViewById(R.id.Frage_textView_startzeit);
        warteBis(() -> startzeit.getText().toString().equals("Ende"));
        // With no question left, the question text stays empty.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.Frage_textView_Frage));
    }

    @Test
    public void antwortAufFrageOhneRichtigeAntwortIstFalsch() throws Exception {
        String themaId = thema("Messtechnik").getString("objectId");
        JSONArray aktive = fragenVon(themaId, true);
        // The question has only the wrong answers B and C and no Richtige_Antwort field.
        String id = server("POST", "/classes/Fragen", new JSONObject().put("Frage", "Ohne richtige Antwort " + System.nanoTime())
                .put("Falsche_Antwort_1", "B").put("Falsche_Antwort_2", "C").put("Zeit_fuer_Antwort", 10).put("isAktive", true).put("Votes", 0)
                .put("objectId_Themengebiet", new JSONObject().put("__type", "Pointer").put("className", "Themengebiet").put("objectId", themaId))
                .toString()).getString("objectId");
        // The sync runs after the question is created, so the local store contains it.
        synchronisiere();
        // Marking the earlier active questions as solved makes the new question the only one that
        // can be shown.
        for (int i = 0; i < aktive.length(); i++) {
            offlineDaten().addGeloesteFrage(geloest(aktive.getJSONObject(i).getString("objectId"), "Messtechnik", 50));
        }
        ActivityFrage[] activity = new ActivityFrage[1];
        oeffne(activity, themaId);
        antwortButton(activity[0], "B", true).performClick();
        assertEquals("Falsch", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.Antwort_textView_richtig_falsch));
        // The topic counter is awaited before deleting the question, and again after
        // Synchronisiere_AnzahlAktiveFragen has recounted.
        warteAufZaehler(themaId);
        server("DELETE", "/classes/Fragen/" + id, null);
        new HelperOnlineDaten(RuntimeEnvironment.getApplication()).Synchronisiere_AnzahlAktiveFragen();
        warteAufZaehler(themaId);
    }
}
