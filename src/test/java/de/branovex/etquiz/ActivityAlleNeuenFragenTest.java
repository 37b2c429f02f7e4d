/*
 * Robolectric tests for the screen of new questions and its filter dialog. Each test fetches the
 * expected list from the server with the same condition and order the screen should use, and
 * compares it with the adapter by objectId in order. With a topic, the screen lists the topic's
 * inactive questions by descending Votes; without one it lists all questions by descending
 * updatedAt and can write them to alle.csv. Admins can refilter by topic, active state, sort key
 * and direction, and edit a question. The last test drives HelperDialog directly.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ActivityAlleNeuenFragenTest extends AppTestBasis {

    /**
     * The load counts as finished once the adapter is set and the new-question button is visible.
     * The returned adapter is the same one that later reloads fill.
     */
    private static AdapterRecyclerView_Fragen geladen(ActivityAlleNeuenFragen activity) {
        RecyclerView liste = activity.findViewById(R.id.AlleNeuenFragen_RecyclerView_fragen);
        warteBis(() -> liste.getAdapter() != null && sichtbar(activity.findViewById(R.id.AlleNeuenFragen_ImageButton_neueFrage)));
        return (AdapterRecyclerView_Fragen) liste.getAdapter();
    }

    /**
     * Together with the JSONArray overload, this reduces both the adapter's list and the server's
     * list to ordered objectId lists for assertEquals.
     */
    private static List<String> ids(List<Frage> fragen) {
        List<String> ids = new ArrayList<>();
        for (Frage frage : fragen) {
            ids.add(frage.getObjectId());
        }
        return ids;
    }

    private static List<String> ids(JSONArray fragen) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < fragen.length(); i++) {
            ids.add(fragen.getJSONObject(i).getString("objectId"));
        }
        return ids;
    }

    /**
     * Builds a Parse where clause. aktiv is either empty or a key-value fragment ending in a
     * comma, placed before the topic pointer. For example, ("abc", "\"isAktive\":false,") gives
     * {"isAktive":false,"objectId_Themengebiet":{"__type":"Pointer","className":"Themengebiet","objectId":"abc"}}.
     */
    private static String themaBedingung(String themaId, String aktiv) {
        return "{" + aktiv + "\"objectId_Themengebiet\":{\"__type\":\"Pointer\",\"className\":\"Themengebiet\",\"objectId\":\"" + themaId + "\"}}";
    }

    @Test
    public void zeigtDieNeuenFragenDesThemasNachVotesUndStimmtAb() throws Exception {
        String themaId = thema("Grundlagen").getString("objectId");
        Intent intent = new Intent().putExtra("objectId", themaId).putExtra("Name", "Grundlagen");
        RuntimeEnvironment.setQualifiers(SCHMAL);
        ActivityAlleNeuenFragen activity = Robolectric.buildActivity(ActivityAlleNeuenFragen.class, intent).setup().get();
        AdapterRecyclerView_Fragen adapter = geladen(activity);
        // In Parse order syntax, "-Votes" means descending by Votes.
        JSONArray neue = serverObjekte("Fragen", themaBedingung(themaId, "\"isAktive\":false,"), "-Votes");
        assertEquals(ids(neue), ids(adapter.getFagenListe()));
        // Without admin rights the filter button stays hidden.
        assertFalse(sichtbar(activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Filter)));

        String id = neue.getJSONObject(0).getString("objectId");
        int votes = neue.getJSONObject(0).getInt("Votes");
        View zeile = zeileAn(activity.findViewById(R.id.AlleNeuenFragen_RecyclerView_fragen), 0);
        zeile.findViewById(R.id.item_alleneuenfragen_imageButton_plus).performClick();
        warteBis(() -> server("GET", "/classes/Fragen/" + id, null).optInt("Votes") == votes + 1);
        assertFalse(zeile.findViewById(R.id.item_alleneuenfragen_imageButton_minus).isEnabled());
        // The vote is also counted locally.
        assertEquals(1, offlineDaten().getAnzahlVotes());
    }

    @Test
    public void ohneThemaAlleFragenNachDatumUndCsvImDownloadOrdner() throws Exception {
        offlineDaten().setAdmin(true);
        // Only create() runs at first, so the Download click below happens before any list has
        // loaded and must go through without failing.
        ActivityController<ActivityAlleNeuenFragen> controller = Robolectric.buildActivity(ActivityAlleNeuenFragen.class).create();
        ActivityAlleNeuenFragen activity = controller.get();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // before the first load has come back
        activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Download).performClick();
        // The rest of the lifecycle runs now, which starts the load without topic extras.
        controller.start().postCreate(null).resume().visible();
        AdapterRecyclerView_Fragen adapter = geladen(activity);
        assertEquals(ids(serverObjekte("Fragen", null, "-updatedAt")), ids(adapter.getFagenListe()));

        activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Download).performClick();
        List<String> zeilen = Files.readAllLines(new File(downloads, "alle.csv").toPath());
        // The file holds one header line plus one line for each listed question.
        assertEquals(1 + adapter.getItemCount(), zeilen.size());
        assertTrue(zeilen.get(0).startsWith("\"objectId\",\"isAktive\",\"Votes\",\"Frage\""));
        // The first data line starts with the adapter's first objectId, so the rows follow the
        // list's order.
        assertTrue(zeilen.get(1).startsWith("\"" + adapter.getFagenListe().get(0).getObjectId() + "\""));
    }

    @Test
    public void adminFilterLaedtNachThemaZustandSchluesselUndRichtungUndBearbeitetDieGezeigteFrage() throws Exception {
        offlineDaten().setAdmin(true);
        String themaId = thema("Grundlagen").getString("objectId");
        Intent intent = new Intent().putExtra("objectId", themaId).putExtra("Name", "Grundlagen");
        ActivityAlleNeuenFragen activity = Robolectric.buildActivity(ActivityAlleNeuenFragen.class, intent).setup().get();
        AdapterRecyclerView_Fragen adapter = geladen(activity);

        activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The dialog opens with descending order chosen and with the topic from the intent's Name.
        assertTrue(((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Ábsteigend)).isChecked());
        Spinner thema = filter.findViewById(R.id.Filter_Spinner_Thema);
        warteBis(() -> thema.getAdapter() != null);
        assertEquals("Grundlagen", thema.getSelectedItem());
        ((Spinner) filter.findViewById(R.id.Filter_Spinner_Sortien)).setSelection(1);
        ((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Aktiv)).setChecked(true);
        ((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Aufsteigend)).setChecked(true);
        // Spinner position 1, Aktiv and Aufsteigend are expected to give the topic's active
        // questions by ascending createdAt.
        filter.findViewById(R.id.Filter_imageButton_Anzeigen).performClick();
        JSONArray aktive = serverObjekte("Fragen", themaBedingung(themaId, "\"isAktive\":true,"), "createdAt");
        warteBis(() -> adapter.getItemCount() == aktive.length());
        assertEquals(ids(aktive), ids(adapter.getFagenListe()));

        activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        Spinner themaWieder = filter.findViewById(R.id.Filter_Spinner_Thema);
        warteBis(() -> themaWieder.getAdapter() != null);
        // A reopened dialog keeps the ascending choice from the previous confirmation.
        assertTrue(((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Aufsteigend)).isChecked());
        ((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Ábsteigend)).setChecked(true);
        ((RadioButton) filter.findViewById(R.id.Filter_RadioButton_Alle)).setChecked(true);
        // Choosing Alle drops the isAktive condition, which matches the empty fragment passed to
        // themaBedingung below.
        filter.findViewById(R.id.Filter_imageButton_Anzeigen).performClick();
        JSONArray alle = serverObjekte("Fragen", themaBedingung(themaId, ""), "-createdAt");
        warteBis(() -> adapter.getItemCount() == alle.length());
        assertEquals(ids(alle), ids(adapter.getFagenListe()));

        // The long click selects the first row. Bearbeiten then starts ActivityNeueFrage with that
        // question's objectId.
        zeileAn(activity.findViewById(R.id.AlleNeuenFragen_RecyclerView_fragen), 0).performLongClick();
        activity.findViewById(R.id.AlleNeuenFragen_ImageButton_Bearbeiten).performClick();
        Intent bearbeiten = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNeueFrage.class.getName(), bearbeiten.getComponent().getClassName());
        assertEquals(alle.getJSONObject(0).getString("objectId"), bearbeiten.getStringExtra("objectId"));
    }

    @Test
    public void filterDialogOhneAdminFragtNurNeueAb() {
        String[] ergebnis = new String[1];
        // The listener joins all five arguments into one string so that one assertEquals checks
        // them all.
        HelperDialog.OnFilterDialogListener merke = new HelperDialog.OnFilterDialogListener() {
            @Override
            public void OnOK(boolean online, String sortieren, boolean absteigend, String thema, int aktiv) {
                ergebnis[0] = online + " " + sortieren + " " + absteigend + " " + thema + " " + aktiv;
            }
        };
        // Any activity can host the dialog; ActivityProfil is only the context here.
        HelperDialog helper = new HelperDialog(Robolectric.setupActivity(ActivityProfil.class));
        // confirmed before the topics have arrived: the given topic stays
        helper.zeigeFilterDialog(true, HelperDialog.FILTER_Aktiv_alle, "Grundlagen", "Votes", false, merke);
        ShadowDialog.getLatestDialog().findViewById(R.id.Filter_imageButton_Anzeigen).performClick();
        // Admin rights are not set in this test, and the result reports FILTER_Aktiv_neu although
        // FILTER_Aktiv_alle was passed in.
        assertEquals("true Votes false Grundlagen " + HelperDialog.FILTER_Aktiv_neu, ergebnis[0]);

        helper.zeigeFilterDialog(false, HelperDialog.FILTER_Aktiv_alle, "alle", "updatedAt", true, merke);
        Dialog filter = ShadowDialog.getLatestDialog();
        // In this second dialog the active-state choice is hidden, and the result is still
        // FILTER_Aktiv_neu.
        assertFalse(sichtbar(filter.findViewById(R.id.Filter_LinearLayout_Aktiv)));
        Spinner thema = filter.findViewById(R.id.Filter_Spinner_Thema);
        warteBis(() -> thema.getAdapter() != null);
        filter.findViewById(R.id.Filter_imageButton_Anzeigen).performClick();
        assertEquals("false updatedAt true alle " + HelperDialog.FILTER_Aktiv_neu, ergebnis[0]);
    }
}
