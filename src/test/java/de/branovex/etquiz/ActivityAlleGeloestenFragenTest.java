/*
 * Robolectric tests for the screen that lists one topic's solved questions. Each test stores
 * solved questions locally through offlineDaten, opens the activity with the topic's objectId and
 * Name extras, and compares the rows with the server's Fragen records. The first test covers the
 * texts, voting, the vote buttons staying disabled after a reload, and deleting the topic's solved
 * questions. The second test rebinds a row to another question and checks that the row shows that
 * question's vote state.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import de.branovex.etquiz.objekte.Frage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ActivityAlleGeloestenFragenTest extends AppTestBasis {

    /**
     * The one-element array hands the newly built activity back to the caller, so the test can
     * reach it again after reopening the screen. The wait expects exactly one row.
     */
    private static View einzigeZeile(Intent intent, ActivityAlleGeloestenFragen[] activity) {
        activity[0] = Robolectric.buildActivity(ActivityAlleGeloestenFragen.class, intent).setup().get();
        RecyclerView liste = activity[0].findViewById(R.id.AlleFrage_RecyclerView_fragen);
        warteBis(() -> liste.getChildCount() == 1);
        return liste.getChildAt(0);
    }

    @Test
    public void zeigtGeloesteFrageStimmtAbUndLoeschtDieGeloestenDesThemas() throws Exception {
        synchronisiere();
        JSONObject grundlagen = thema("Grundlagen");
        JSONObject server = fragenVon(grundlagen.getString("objectId"), true).getJSONObject(0);
        String id = server.getString("objectId");
        Frage frage = geloest(id, "Grundlagen", 70);
        frage.setFragentext(server.getString("Frage"));
        // The first question's text is set from the server so the row can be matched against it.
        offlineDaten().addGeloesteFrage(frage);
        // A second solved question in another topic lets the test check that the header shows 70
        // rather than 90, and later that deleting removes only Grundlagen's question.
        offlineDaten().addGeloesteFrage(geloest("e1", "Elektronik", 20));
        Intent intent = new Intent().putExtra("objectId", grundlagen.getString("objectId")).putExtra("Name", "Grundlagen");

        ActivityAlleGeloestenFragen[] activity = new ActivityAlleGeloestenFragen[1];
        RuntimeEnvironment.setQualifiers(SCHMAL);
        View zeile = einzigeZeile(intent, activity);
        assertEquals("70", text(activity[0].getWindow().getDecorView(), R.id.AlleFrage_TextView_Punkte));
        assertEquals(server.getString("Frage"), text(zeile, R.id.item_allegeloestenfragen_textView_Frage));
        assertEquals("70", text(zeile, R.id.item_allegeloestenfragen_textView_Punkte));
        // The vote count is read before the click so that the wait below can expect exactly votes
        // + 1.
        int votes = server("GET", "/classes/Fragen/" + id, null).getInt("Votes");
        assertEquals("" + votes, text(zeile, R.id.item_allegeloestenfragen_textView_Votes));

        zeile.findViewById(R.id.item_allegeloestenfragen_imageButton_plus).performClick();
        // The vote reaches the server asynchronously, so the test polls the server instead of
        // checking right after the click.
        warteBis(() -> server("GET", "/classes/Fragen/" + id, null).optInt("Votes") == votes + 1);
        assertFalse(zeile.findViewById(R.id.item_allegeloestenfragen_imageButton_plus).isEnabled());
        assertFalse(zeile.findViewById(R.id.item_allegeloestenfragen_imageButton_minus).isEnabled());
        // Reopening the screen builds a new activity. Disabled buttons there show that the vote is
        // kept in stored data and not only in the old view.
        View neuGeladen = einzigeZeile(intent, activity);
        assertFalse(neuGeladen.findViewById(R.id.item_allegeloestenfragen_imageButton_plus).isEnabled());
        assertFalse(neuGeladen.findViewById(R.id.item_allegeloestenfragen_imageButton_minus).isEnabled());

        activity[0].findViewById(R.id.AlleFrage_ImageButton_Loeschen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wollen Sie 1 beantwortet Fragen löschen?", text(dialog.getWindow().getDecorView(), R.id.Loeschen_TextView_Anzahl));
        dialog.findViewById(R.id.Loeschen_imageButton_ja).performClick();
        // Afterwards Grundlagen has no solved questions, while the Elektronik one is still there,
        // so the total count is 1.
        assertEquals(0, offlineDaten().getAnzahlGeloesteFragen("Grundlagen"));
        assertEquals(1, offlineDaten().getAnzahlGeloesteFragen());
        assertTrue(activity[0].isFinishing());
    }

    /**
     * getDrawable returns a new instance on each call but shares the resource's constant state.
     * Comparing constant states therefore tells which image the button shows.
     */
    private static boolean zeigt(View button, int bild) {
        return ((ImageButton) button).getDrawable().getConstantState() == button.getContext().getDrawable(bild).getConstantState();
    }

    @Test
    public void wiederverwendeteZeileZeigtDenStandIhrerFrage() throws Exception {
        synchronisiere();
        JSONObject grundlagen = thema("Grundlagen");
        JSONArray aktive = fragenVon(grundlagen.getString("objectId"), true);
        Frage[] fragen = new Frage[2];
        for (int i = 0; i < 2; i++) {
            fragen[i] = geloest(aktive.getJSONObject(i).getString("objectId"), "Grundlagen", 10);
            fragen[i].setFragentext(aktive.getJSONObject(i).getString("Frage"));
            offlineDaten().addGeloesteFrage(fragen[i]);
            // The first question is stored as rated true and the second as rated false, so the two
            // rows carry different vote states.
            offlineDaten().addBewerteteFrage_v2(fragen[i], i == 0);
        }
        Intent intent = new Intent().putExtra("objectId", grundlagen.getString("objectId")).putExtra("Name", "Grundlagen");
        // The loop runs once without and once with admin rights. The flag is set before each
        // activity is built.
        for (boolean admin : new boolean[] {false, true}) {
            offlineDaten().setAdmin(admin);
            RecyclerView liste = Robolectric.buildActivity(ActivityAlleGeloestenFragen.class, intent).setup().get().findViewById(R.id.AlleFrage_RecyclerView_fragen);
            warteBis(() -> liste.getChildCount() == 2);
            View hoch = zeileMit(liste, fragen[0].getFragentext());
            if (admin) {
                // As admin, clicking plus on the first question changes that row before it is
                // reused.
                hoch.findViewById(R.id.item_allegeloestenfragen_imageButton_plus).performClick();
            }
            // the row is reused for the other question, as when scrolling
            AdapterRecyclerView_GeloesteFragen adapter = (AdapterRecyclerView_GeloesteFragen) liste.getAdapter();
            // Binding the first row's holder to the second question's adapter position imitates
            // RecyclerView reusing the row. The expectations below must then match the second
            // question, not what the first one or the click left behind.
            adapter.onBindViewHolder((AdapterRecyclerView_GeloesteFragen.ViewHolder) liste.getChildViewHolder(hoch),
                    liste.getChildAdapterPosition(zeileMit(liste, fragen[1].getFragentext())));
            View plus = hoch.findViewById(R.id.item_allegeloestenfragen_imageButton_plus);
            View minus = hoch.findViewById(R.id.item_allegeloestenfragen_imageButton_minus);
            assertEquals(admin, plus.isEnabled());
            assertEquals(admin, minus.isEnabled());
            assertTrue(zeigt(plus, admin ? R.drawable.ic_hoch : R.drawable.ic_upvoid));
            assertTrue(zeigt(minus, R.drawable.ic_runter));
        }
    }
}
