/*
 * Robolectric tests for the cloud overview. They compare its counts of new and active questions
 * with counts taken from the server, and check that admin-only buttons are hidden for other users.
 * Clicking a topic row opens ActivityAlleNeuenFragen with the topic's objectId and Name. An admin
 * can start a sync, after which the local Fragen count reaches the server's, and can open
 * ActivityForum.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityCloudTest extends AppTestBasis {

    @Test
    public void zeigtZahlenUndThemenMitNeuenFragenUndOeffnetDieFragenDesThemas() throws Exception {
        synchronisiere();
        String themaId = thema("Grundlagen").getString("objectId");
        // The topic is fetched again after the counter wait so that Anzahl_neuer_Fragen holds its
        // current value.
        warteAufZaehler(themaId);
        JSONObject grundlagen = thema("Grundlagen");

        ActivityCloud activity = Robolectric.setupActivity(ActivityCloud.class);
        View wurzel = activity.getWindow().getDecorView();
        assertEquals("" + serverAnzahl("Fragen", "{\"isAktive\":false}"), text(wurzel, R.id.Cloud_TextView_NeueFragen));
        assertEquals("" + serverAnzahl("Fragen", "{\"isAktive\":true}"), text(wurzel, R.id.Cloud_TextView_AktiveFragen));
        assertFalse(sichtbar(activity.findViewById(R.id.Cloud_ImageButton_Synchronisieren)));
        assertFalse(sichtbar(activity.findViewById(R.id.Cloud_ImageButton_Forum)));

        RecyclerView liste = activity.findViewById(R.id.Cloud_RecyclerView_Themen);
        // The list must end up with one row for each Themengebiet object on the server.
        warteBis(() -> liste.getChildCount() == serverAnzahl("Themengebiet", null));
        View zeile = zeileMit(liste, "Grundlagen");
        assertEquals("" + grundlagen.getInt("Anzahl_neuer_Fragen"), text(zeile, R.id.item_Cloud_TextView_neueFragen));
        zeile.performClick();
        Intent fragen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAlleNeuenFragen.class.getName(), fragen.getComponent().getClassName());
        assertEquals(themaId, fragen.getStringExtra("objectId"));
        assertEquals("Grundlagen", fragen.getStringExtra("Name"));
    }

    @Test
    public void adminSynchronisiertUndOeffnetDasForum() {
        offlineDaten().setAdmin(true);
        ActivityCloud activity = Robolectric.setupActivity(ActivityCloud.class);
        assertTrue(sichtbar(activity.findViewById(R.id.Cloud_ImageButton_Synchronisieren)));

        activity.findViewById(R.id.Cloud_ImageButton_Synchronisieren).performClick();
        // A sync is expected to show this toast first. The local Fragen count then has to reach
        // the server's.
        warteBis(() -> "Fragen Synchronisiere".equals(ShadowToast.getTextOfLatestToast()));
        warteBis(() -> lokaleAnzahl("Fragen") == serverAnzahl("Fragen", null));
        activity.findViewById(R.id.Cloud_ImageButton_Forum).performClick();
        assertEquals(ActivityForum.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
