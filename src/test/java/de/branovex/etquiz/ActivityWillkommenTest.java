/*
 * Tests the welcome screen ActivityWillkommen with and without a network. Online, it syncs all
 * questions and topics into the offline counters and the local datastore, then forwards to the
 * topic overview after a delay. Started again right after, it shows a recently-updated text and a
 * refresh button, and it forwards again. Without an active network it shows an offline button that
 * opens the overview and finishes the screen.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import de.branovex.etquiz.objekte.HelperOfflineDaten;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class ActivityWillkommenTest extends AppTestBasis {

    @Test
    public void onlineWirdSynchronisiertUndInDerselbenStundeNurWeitergeleitet() {
        ActivityWillkommen activity = Robolectric.setupActivity(ActivityWillkommen.class);
        TextView text = activity.findViewById(R.id.Willkommen_textView_Internetverbindung);
        assertEquals("Daten werden Aktualisiert", text.getText().toString());

        HelperOfflineDaten offline = offlineDaten();
        int fragen = serverAnzahl("Fragen", null);
        int aktive = serverAnzahl("Fragen", "{\"isAktive\":true}");
        // Total, active and new counts come from the same sync, and new is total minus active: for
        // example, 12 questions with 9 active leave 3 new.
        warteBis(() -> offline.getGesamtanzahlFragen() == fragen);
        assertEquals(aktive, offline.getGesamtanzahlAktiverFragen());
        assertEquals(fragen - aktive, offline.getGesamtanzahlNeuerFragen());
        // The offline counters and the pinned local datastore fill separately, so each one is
        // polled on its own.
        warteBis(() -> lokaleAnzahl("Fragen") == fragen);
        warteBis(() -> lokaleAnzahl("Themengebiet") == serverAnzahl("Themengebiet", null));

        // Five seconds of simulated time cover the delay before the screen forwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ActivityThemengebiete.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second start right after the sync is expected to see the recent update, so it shows
        // the short notice and the refresh button instead of syncing.
        ActivityWillkommen wieder = Robolectric.setupActivity(ActivityWillkommen.class);
        TextView wiederText = wieder.findViewById(R.id.Willkommen_textView_Internetverbindung);
        assertEquals("Daten wurden vor kurzem Aktualisiert...", wiederText.getText().toString());
        assertTrue(sichtbar(wieder.findViewById(R.id.Willkommen_Button_Aktualisieren)));
        // The repeat start is expected to forward within four seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ActivityThemengebiete.class.getName(),
                shadowOf(wieder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ohneNetzFuehrtDerOfflineButtonZuDenThemengebieten() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the screen see no connection when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityWillkommen activity = Robolectric.setupActivity(ActivityWillkommen.class);
        TextView text = activity.findViewById(R.id.Willkommen_textView_Internetverbindung);
        Button offline = activity.findViewById(R.id.Willkommen_Button_OfflineWeiter);
        assertEquals("Keine Internetverbindung", text.getText().toString());
        assertTrue(sichtbar(offline));

        offline.performClick();
        assertEquals(ActivityThemengebiete.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
