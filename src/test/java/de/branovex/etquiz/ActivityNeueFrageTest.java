/*
 * Drives the question editor ActivityNeueFrage under Robolectric against the seeded Parse Server,
 * using the AppTestBasis helpers. One test submits a new question. The other reaches an existing
 * question from the new-questions list, edits it, activates it and deletes it. Both tests type
 * into fields and pick spinner positions, confirm the dialog that opens, and then poll the server
 * until the write arrives. Each test removes the question it created and waits for the topic's
 * stored question counters to match the server again.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityNeueFrageTest extends AppTestBasis {

    private static ActivityNeueFrage oeffne(Intent intent) {
        ActivityNeueFrage activity = Robolectric.buildActivity(ActivityNeueFrage.class, intent).setup().get();
        Spinner thema = activity.findViewById(R.id.Neue_Frage_Spinner_Thema);
        // The spinner's adapter is only set some time after setup returns, so callers would
        // otherwise read or select in an empty topic spinner.
        warteBis(() -> thema.getAdapter() != null);
        return activity;
    }

    private static void tippe(ActivityNeueFrage activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waehle(ActivityNeueFrage activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idles the main looper so that the selection callback, which runs from the looper, has
        // updated the form before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog that OK or the switch opened and returns its heading. */
    private static String bestaetige() {
        // Takes the most recently shown dialog, so this must run right after the click that opened
        // the confirmation and before anything else shows a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.Einreichen_imageButton_ja).performClick();
        return text(dialog.getWindow().getDecorView(), R.id.Einreichen_TextView_Ueberschrift);
    }

    @Test
    public void neueFrageWirdErstVollstaendigGezeigtUndAlsNeuGespeichert() throws Exception {
        String themaId = thema("Elektronik").getString("objectId");
        // Passing only the topic's Name as an extra is expected to preselect that topic in the
        // spinner, as the next assertion checks.
        ActivityNeueFrage activity = oeffne(new Intent().putExtra("Name", "Elektronik"));
        View ok = activity.findViewById(R.id.Neue_Frage_ImageButton_OK);
        assertEquals("Elektronik", ((Spinner) activity.findViewById(R.id.Neue_Frage_Spinner_Thema)).getSelectedItem());
        // nanoTime makes the text unique, so the later query by text finds exactly this question
        // even when earlier runs left others behind.
        String fragentext = "Neue Testfrage " + System.nanoTime();
        tippe(activity, R.id.Neue_Frage_EditText_Frage, fragentext);
        tippe(activity, R.id.Neue_Frage_EditText_Richtige_Antwort, "Ja");
        waehle(activity, R.id.Neue_Frage_Spinner_Schwierigkeitsgrad, 1);
        // With question, right answer and difficulty filled but no answer count chosen, OK stays
        // hidden. It shows only once the count is picked and the first wrong answer is filled.
        assertFalse(sichtbar(ok));
        waehle(activity, R.id.Neue_Frage_Spinner_AnzahlAntworten, 1);
        tippe(activity, R.id.Neue_Frage_EditText_Antwort1, "Nein");
        assertTrue(sichtbar(ok));

        ok.performClick();
        assertEquals("Frage einreichen?", bestaetige());
        // Confirming finishes the screen at once while the save runs in the background, which is
        // why the question is polled for by its text.
        assertTrue(activity.isFinishing());
        warteBis(() -> mitText("Fragen", fragentext).length() == 1);
        JSONObject frage = mitText("Fragen", fragentext).getJSONObject(0);
        // A submitted question is expected to be stored inactive. Difficulty position 1 should
        // store 10 seconds, and with one wrong answer the unused second slot is stored as an empty
        // string.
        assertFalse(frage.getBoolean("isAktive"));
        assertEquals(10, frage.getInt("Zeit_fuer_Antwort"));
        assertEquals("Nein", frage.getString("Falsche_Antwort_1"));
        assertEquals("", frage.getString("Falsche_Antwort_2"));
        assertEquals(themaId, frage.getJSONObject("objectId_Themengebiet").getString("objectId"));
        // Waits until the topic's active and new counters include this question before it is
        // deleted directly over REST.
        warteAufZaehler(themaId);
        server("DELETE", "/classes/Fragen/" + frage.getString("objectId"), null);
    }

    @Test
    public void bearbeitenFuelltDasFormularUndAdminAktiviertUndLoescht() throws Exception {
        // Sets the admin flag before any screen opens, because the activation switch and the
        // delete button used later are admin steps.
        offlineDaten().setAdmin(true);
        String themaId = thema("Elektronik").getString("objectId");
        String fragentext = "Zu bearbeiten " + System.nanoTime();
        // Creates the question directly over REST with a Pointer to the topic, an empty third
        // wrong answer and 15 seconds, so the editor's prefill can be checked field by field.
        String id = server("POST", "/classes/Fragen", new JSONObject().put("Frage", fragentext).put("Richtige_Antwort", "A")
                .put("Falsche_Antwort_1", "B").put("Falsche_Antwort_2", "C").put("Falsche_Antwort_3", "").put("Zeit_fuer_Antwort", 15)
                .put("isAktive", false).put("Votes", -9).put("objectId_Themengebiet", new JSONObject().put("__type", "Pointer")
                .put("className", "Themengebiet").put("objectId", themaId)).toString()).getString("objectId");

        Intent liste = new Intent().putExtra("objectId", themaId).putExtra("Name", "Elektronik");
        ActivityAlleNeuenFragen fragen = Robolectric.buildActivity(ActivityAlleNeuenFragen.class, liste).setup().get();
        RecyclerView recycler = fragen.findViewById(R.id.AlleNeuenFragen_RecyclerView_fragen);
        warteBis(() -> recycler.getAdapter() != null);
        // The freshly posted question is expected as the list's last row, so it is looked up by
        // position and its text is verified before use.
        int letzte = recycler.getAdapter().getItemCount() - 1;
        assertEquals(fragentext, text(zeileAn(recycler, letzte), R.id.item_alleneuenfragen_textView_Frage));
        // A long press selects the row, and the edit button then starts the editor. The started
        // Intent is kept and reused to open a fresh editor three times.
        zeileAn(recycler, letzte).performLongClick();
        fragen.findViewById(R.id.AlleNeuenFragen_ImageButton_Bearbeiten).performClick();
        Intent bearbeiten = shadowOf(fragen).getNextStartedActivity();

        ActivityNeueFrage activity = oeffne(bearbeiten);
        View wurzel = activity.getWindow().getDecorView();
        assertEquals(fragentext, text(wurzel, R.id.Neue_Frage_EditText_Frage));
        assertEquals("C", text(wurzel, R.id.Neue_Frage_EditText_Antwort2));
        // Two wrong answers with an empty third are expected to give answer-count position 2 and a
        // hidden third field. The stored 15 seconds should map back to difficulty position 2.
        assertFalse(sichtbar(activity.findViewById(R.id.Neue_Frage_EditText_Antwort3)));
        assertEquals("Elektronik", ((Spinner) activity.findViewById(R.id.Neue_Frage_Spinner_Thema)).getSelectedItem());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.Neue_Frage_Spinner_Schwierigkeitsgrad)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.Neue_Frage_Spinner_AnzahlAntworten)).getSelectedItemPosition());
        tippe(activity, R.id.Neue_Frage_EditText_Frage, fragentext + " geändert");
        shadowOf(Looper.getMainLooper()).idle();
        tippe(activity, R.id.Neue_Frage_EditText_Richtige_Antwort, "");
        // Clearing the right answer must hide OK, because it is a required field. It is filled
        // again before OK is clicked.
        assertFalse(sichtbar(activity.findViewById(R.id.Neue_Frage_ImageButton_OK)));
        tippe(activity, R.id.Neue_Frage_EditText_Richtige_Antwort, "A");
        // Difficulty position 4 is expected to be saved as 70 seconds for answering.
        waehle(activity, R.id.Neue_Frage_Spinner_Schwierigkeitsgrad, 4);
        activity.findViewById(R.id.Neue_Frage_ImageButton_OK).performClick();
        assertEquals("Frage bearbeiten?", bestaetige());
        // The edit goes to the existing object, so the server copy is polled by its id until the
        // changed text appears.
        warteBis(() -> server("GET", "/classes/Fragen/" + id, null).optString("Frage").equals(fragentext + " geändert"));
        assertEquals(70, server("GET", "/classes/Fragen/" + id, null).getInt("Zeit_fuer_Antwort"));

        activity = oeffne(bearbeiten);
        Switch aktiviert = activity.findViewById(R.id.Neue_Frage_Switch_Aktiviert);
        aktiviert.performClick();
        Dialog aktivieren = ShadowDialog.getLatestDialog();
        // Answering no leaves the switch unchecked and opens no further dialog, which is shown by
        // the latest dialog still being the same one.
        aktivieren.findViewById(R.id.Einreichen_imageButton_nein).performClick();
        assertFalse(aktiviert.isChecked());
        assertEquals(aktivieren, ShadowDialog.getLatestDialog());
        aktiviert.performClick();
        // After confirming the second toggle, isAktive is polled on the server. The counters must
        // then move the question from new to active.
        assertEquals("Frage aktivieren?", bestaetige());
        warteBis(() -> server("GET", "/classes/Fragen/" + id, null).optBoolean("isAktive"));
        warteAufZaehler(themaId);

        activity = oeffne(bearbeiten);
        activity.findViewById(R.id.Neue_Frage_ImageButton_Loeschen).performClick();
        Dialog loeschen = ShadowDialog.getLatestDialog();
        // Deletion asks through its own dialog with its own ids. The test then polls until a count
        // by this object id reaches zero, and waits for the counters again.
        assertEquals("Wollen Sie diese Frage unwiderruflich löschen?", text(loeschen.getWindow().getDecorView(), R.id.Loeschen_TextView_Anzahl));
        loeschen.findViewById(R.id.Loeschen_imageButton_ja).performClick();
        warteBis(() -> serverAnzahl("Fragen", "{\"objectId\":\"" + id + "\"}") == 0);
        warteAufZaehler(themaId);
    }
}
