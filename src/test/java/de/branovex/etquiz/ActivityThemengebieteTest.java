/*
 * Tests the topic overview ActivityThemengebiete after syncing the server's data. It checks the
 * points summed from solved questions, a check image for a topic whose active questions are all
 * solved, a progress ring for the other topics, and topic images loaded into rows. It also checks
 * the screens opened by a row and by the profile button. The second test rebinds a row to a topic
 * without an image while the earlier topic's image may still be loading. It expects a 48-wide
 * bitmap there rather than the earlier 64-wide picture.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import de.branovex.etquiz.objekte.HelperOfflineDaten;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityThemengebieteTest extends AppTestBasis {

    @Test
    public void zeigtThemenMitRingOderHakenBildUndPunktenUndOeffnetFrageUndProfil() throws Exception {
        synchronisiere();
        JSONObject messtechnik = thema("Messtechnik");
        JSONObject grundlagen = thema("Grundlagen");
        HelperOfflineDaten offline = offlineDaten();
        int aktiveMesstechnik = messtechnik.getInt("Anzahl_aktive_Fragen");
        // Marks as many Messtechnik questions solved as that topic has active ones, at 30 points
        // each, so the topic counts as complete. One Grundlagen question at 40 points leaves that
        // topic open.
        for (int i = 0; i < aktiveMesstechnik; i++) {
            offline.addGeloesteFrage(geloest("m" + i, "Messtechnik", 30));
        }
        offline.addGeloesteFrage(geloest("g1", "Grundlagen", 40));

        ActivityThemengebiete activity = Robolectric.setupActivity(ActivityThemengebiete.class);
        RecyclerView liste = activity.findViewById(R.id.Themengebiete_RecyclerView_Themen);
        int themen = serverAnzahl("Themengebiet", null);
        warteBis(() -> liste.getChildCount() == themen);
        // Total points sum every solved question: with 5 active Messtechnik questions, for
        // example, 30 × 5 + 40 = 190.
        assertEquals("" + (30 * aktiveMesstechnik + 40), text(activity.getWindow().getDecorView(), R.id.Themengebiete_TextView_Punkte));

        View fertig = zeileMit(liste, "Messtechnik");
        assertTrue(sichtbar(fertig.findViewById(R.id.item_themengebiete_ImageView_abgeschlossen)));
        assertFalse(sichtbar(fertig.findViewById(R.id.item_themengebiete_CircularProgressBar_Prozent)));
        View offen = zeileMit(liste, "Grundlagen");
        assertTrue(sichtbar(offen.findViewById(R.id.item_themengebiete_CircularProgressBar_Prozent)));
        // One solved question out of n active ones shows the truncated value of 100 / n, so 3
        // active questions give 33%.
        assertEquals((int) (100f / grundlagen.getInt("Anzahl_aktive_Fragen")) + "%", text(offen, R.id.item_themengebiete_TextView_Prozent));
        ImageView bild = offen.findViewById(R.id.item_themengebiete_imageView_Thema);
        // Images load asynchronously, so the test polls until the 64-pixel-wide bitmap of the
        // topic's image has been set.
        warteBis(() -> ((BitmapDrawable) bild.getDrawable()).getBitmap().getWidth() == 64);

        // A row click opens the question screen with that topic's objectId.
        offen.performClick();
        Intent frage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFrage.class.getName(), frage.getComponent().getClassName());
        assertEquals(grundlagen.getString("objectId"), frage.getStringExtra("objectId"));
        activity.findViewById(R.id.Themengebiete_ImageButton_Profil).performClick();
        assertEquals(ActivityProfil.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wiederverwendeteZeileBekommtKeinBildIhresVorigenThemas() throws Exception {
        // The topic is created with a name only, so it has no image. It is assumed to bind as the
        // adapter's last item and is deleted at the end.
        String ohneBild = server("POST", "/classes/Themengebiet", new JSONObject().put("Name", "Ohne Bild").toString()).getString("objectId");
        synchronisiere();
        ActivityThemengebiete activity = Robolectric.setupActivity(ActivityThemengebiete.class);
        RecyclerView liste = activity.findViewById(R.id.Themengebiete_RecyclerView_Themen);
        warteBis(() -> liste.getChildCount() > 0);
        AdapterRecyclerView_Themengebiet.ViewHolder zeile = (AdapterRecyclerView_Themengebiet.ViewHolder) liste.getChildViewHolder(liste.getChildAt(0));
        warteBis(() -> ((BitmapDrawable) zeile.ImageView_Themengebiet.getDrawable()).getBitmap().getWidth() == 64);
        // the first row is bound again and, while its image loads, reused for the topic without one
        AdapterRecyclerView_Themengebiet adapter = (AdapterRecyclerView_Themengebiet) liste.getAdapter();
        // Binding position 0 again restarts its image load. Binding the last position right after
        // reuses the same holder while that load may still be running.
        adapter.onBindViewHolder(zeile, 0);
        adapter.onBindViewHolder(zeile, adapter.getItemCount() - 1);
        // Sleeps half a second of real time so a background load can finish, then idles so that
        // any result posted to the main thread is applied before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ohne Bild", zeile.TextView_Themengebiet.getText().toString());
        assertEquals(48, ((BitmapDrawable) zeile.ImageView_Themengebiet.getDrawable()).getBitmap().getWidth());
        server("DELETE", "/classes/Themengebiet/" + ohneBild, null);
    }
}
