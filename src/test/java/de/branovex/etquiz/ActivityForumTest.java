/*
 * Robolectric tests for the forum list and the single forum question screen. Each test creates a
 * ForumFrage with a text made unique by System.nanoTime() and deletes it through the server at the
 * end. The list shows only questions above NEGATIV_VOTES unless the user is admin; voting disables
 * the opposite button and opening a question passes on the row's colour. New questions come from a
 * dialog, and empty ones are not saved. On the question screen, answers are shown, a vote changes
 * the count, and sending an answer reopens the screen with the new answer.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityForumTest extends AppTestBasis {

    /**
     * Creates the question on the server with the given votes and answers and returns its
     * objectId.
     */
    private static String neueForumFrage(String fragentext, int votes, JSONArray antworten) throws Exception {
        return server("POST", "/classes/ForumFrage", new JSONObject().put("Frage", fragentext).put("Votes", votes)
                .put("Antworten", antworten).toString()).getString("objectId");
    }

    private static RecyclerView geladen(ActivityForum activity) {
        RecyclerView liste = activity.findViewById(R.id.Forum_RecyclerView_fragen);
        warteBis(() -> liste.getAdapter() != null);
        return liste;
    }

    @Test
    public void zeigtForumfragenStimmtAbUndOeffnetDieFrageInIhrerFarbe() throws Exception {
        String fragentext = "Forumfrage " + System.nanoTime();
        String id = neueForumFrage(fragentext, 0, new JSONArray().put("eine"));
        RuntimeEnvironment.setQualifiers(SCHMAL);
        ActivityForum activity = Robolectric.setupActivity(ActivityForum.class);
        RecyclerView liste = geladen(activity);
        // Without admin rights, only questions with Votes greater than NEGATIV_VOTES are listed.
        assertEquals(serverAnzahl("ForumFrage", "{\"Votes\":{\"$gt\":" + ActivityForum.NEGATIV_VOTES + "}}"), liste.getAdapter().getItemCount());

        // The newly created question is expected in the last row.
        View zeile = zeileAn(liste, liste.getAdapter().getItemCount() - 1);
        assertEquals(fragentext, text(zeile, R.id.item_forumfragen_textView_Frage));
        assertEquals("1", text(zeile, R.id.item_forumfragen_textView_AnzahlAntworten));
        zeile.findViewById(R.id.item_forumfragen_imageButton_plus).performClick();
        warteBis(() -> server("GET", "/classes/ForumFrage/" + id, null).optInt("Votes") == 1);
        assertFalse(zeile.findViewById(R.id.item_forumfragen_imageButton_minus).isEnabled());

        zeile.performClick();
        Intent frage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityForumFrage.class.getName(), frage.getComponent().getClassName());
        assertEquals(id, frage.getStringExtra("objectId"));
        int farbe = ((ColorDrawable) zeile.findViewById(R.id.item_forumfragen_LinearLayout_RootView).getBackground()).getColor();
        // The row's background colour travels to ActivityForumFrage in the KEY_Color extra.
        assertEquals(farbe, frage.getIntExtra(ActivityForum.KEY_Color, 0));
        server("DELETE", "/classes/ForumFrage/" + id, null);
    }

    @Test
    public void adminSiehtAuchAbgewerteteFragen() {
        offlineDaten().setAdmin(true);
        RecyclerView liste = geladen(Robolectric.setupActivity(ActivityForum.class));
        assertEquals(serverAnzahl("ForumFrage", null), liste.getAdapter().getItemCount());
    }

    /** Types the text into the new-question dialog and sends it. */
    private static void frageStellen(ActivityForum activity, String fragentext) {
        activity.findViewById(R.id.Forum_ImageButton_NeueForumFrage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(fragentext);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void neueForumfrageWirdGespeichertUndGezeigtLeereNicht() throws Exception {
        ActivityForum activity = Robolectric.setupActivity(ActivityForum.class);
        RecyclerView liste = geladen(activity);
        int vorher = serverAnzahl("ForumFrage", null);
        assertTrue(sichtbar(activity.findViewById(R.id.Forum_ImageButton_NeueForumFrage)));

        // The empty question is sent first. The count of exactly vorher + 1 below shows that only
        // the non-empty one was saved.
        frageStellen(activity, "");
        String fragentext = "Neue Forumfrage " + System.nanoTime();
        frageStellen(activity, fragentext);
        warteBis(() -> mitText("ForumFrage", fragentext).length() == 1);
        assertEquals(vorher + 1, serverAnzahl("ForumFrage", null));
        JSONObject frage = mitText("ForumFrage", fragentext).getJSONObject(0);
        assertEquals(0, frage.getInt("Votes"));
        assertEquals(0, frage.getJSONArray("Antworten").length());
        // The list is refreshed with questions above -5 votes, and the new one is in its last row.
        warteBis(() -> liste.getAdapter().getItemCount() == serverAnzahl("ForumFrage", "{\"Votes\":{\"$gt\":-5}}"));
        assertEquals(fragentext, text(zeileAn(liste, liste.getAdapter().getItemCount() - 1), R.id.item_forumfragen_textView_Frage));
        server("DELETE", "/classes/ForumFrage/" + frage.getString("objectId"), null);
    }

    @Test
    public void forumfrageZeigtAntwortenStimmtAbUndNimmtEineAntwortAuf() throws Exception {
        String fragentext = "Frage mit Antworten " + System.nanoTime();
        String id = neueForumFrage(fragentext, 2, new JSONArray().put("erste"));
        // The colour is passed as an opaque ARGB value, and the root background must show it.
        Intent intent = new Intent().putExtra("objectId", id).putExtra("color", 0xFF336699);
        ActivityController<ActivityForumFrage> controller = Robolectric.buildActivity(ActivityForumFrage.class, intent).create();
        ActivityForumFrage activity = controller.get();
        // plus is clicked before start() and before the data arrives. The shown count of 2 and the
        // server's later 1 after the minus show that this early click did not count.
        activity.findViewById(R.id.forumfragen_imageButton_plus).performClick();
        controller.start().postCreate(null).resume().visible();
        View wurzel = activity.getWindow().getDecorView();
        warteBis(() -> text(wurzel, R.id.forumfragen_textView_Frage).equals(fragentext));
        assertEquals("2", text(wurzel, R.id.forumfragen_textView_Votes));
        assertFalse(text(wurzel, R.id.forumfragen_textView_Datum).isEmpty());
        RecyclerView antworten = activity.findViewById(R.id.forumfragen_RecyclerView_Antworten);
        warteBis(() -> antworten.getChildCount() == 1);
        assertEquals("erste", text(antworten.getChildAt(0), R.id.item_forumantwort_TextView_AntwortText));
        assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(R.id.forumfragen_RelativeLayout_root).getBackground()).getColor());

        activity.findViewById(R.id.forumfragen_imageButton_minus).performClick();
        assertEquals("1", text(wurzel, R.id.forumfragen_textView_Votes));
        // After the minus vote, plus is disabled.
        assertFalse(activity.findViewById(R.id.forumfragen_imageButton_plus).isEnabled());
        warteBis(() -> server("GET", "/classes/ForumFrage/" + id, null).optInt("Votes") == 1);

        ((EditText) activity.findViewById(R.id.forumfragen_editText_message)).setText("zweite");
        activity.findViewById(R.id.forumfragen_ImageButton_Senden).performClick();
        // Sending finishes this activity and starts it again. The next started intent is used to
        // build the new screen, whose reloaded list has the new answer second.
        warteBis(activity::isFinishing);
        Intent neuGeladen = shadowOf(activity).getNextStartedActivity();
        ActivityForumFrage wieder = Robolectric.buildActivity(ActivityForumFrage.class, neuGeladen).setup().get();
        RecyclerView neueAntworten = wieder.findViewById(R.id.forumfragen_RecyclerView_Antworten);
        warteBis(() -> neueAntworten.getChildCount() == 2);
        assertEquals("zweite", text(neueAntworten.getChildAt(1), R.id.item_forumantwort_TextView_AntwortText));
        server("DELETE", "/classes/ForumFrage/" + id, null);
    }
}
