/*
 * Checks the profile screen ActivityProfil. It covers the totals and progress rings computed from
 * solved questions kept in offline data, the per-topic rows, and the screens opened by a row and
 * by the cloud button. It also covers the three choices of the feedback dialog and the admin login
 * that repeated long presses on the feedback button open. The first test syncs through the welcome
 * screen before adding solved questions, so topics and question counts are available locally. The
 * login test reads its credentials from the server's seed file.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import de.branovex.etquiz.views.CircularProgressBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActivityProfilTest extends AppTestBasis {

    @Test
    public void zeigtGeloesteRingeUndThemenzeilenUndOeffnetGeloesteFragenUndCloud() throws Exception {
        synchronisiere();
        // Two solved questions in one topic score 80 and 40, a sum of 120. Out of a possible 2 ×
        // 100 points that gives the expected 60%.
        offlineDaten().addGeloesteFrage(geloest("p1", "Grundlagen", 80));
        offlineDaten().addGeloesteFrage(geloest("p2", "Grundlagen", 40));
        int aktive = serverAnzahl("Fragen", "{\"isAktive\":true}");

        ActivityProfil activity = Robolectric.setupActivity(ActivityProfil.class);
        View wurzel = activity.getWindow().getDecorView();
        // Advances the main looper by two seconds of simulated time, so work the screen posted
        // with a delay has run before the texts and rings are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Solved questions are shown against all active questions on the server, here "2 von" that
        // count.
        assertEquals("2 von " + aktive, text(wurzel, R.id.Profil_TextView_gesamtanzahlFragen));
        assertEquals("60%", text(wurzel, R.id.Profil_TextView_Erfolgsquote));
        assertEquals("120", text(wurzel, R.id.Profil_TextView_Punkte));
        assertEquals(60, ((CircularProgressBar) activity.findViewById(R.id.Profil_circularprogressbar_2)).getProgress());
        CircularProgressBar punkte = activity.findViewById(R.id.Profil_circularprogressbar);
        assertEquals(120, punkte.getProgress());
        // The points ring allows 100 per active question, so 120 points are shown on a ring whose
        // maximum is aktive × 100.
        assertEquals(aktive * 100, punkte.getMax());

        RecyclerView liste = activity.findViewById(R.id.Profil_RecyclerView);
        // One row per server topic. Waiting for the child count makes sure the rows are laid out
        // before one is searched by name.
        warteBis(() -> liste.getChildCount() == serverAnzahl("Themengebiet", null));
        View zeile = zeileMit(liste, "Grundlagen");
        assertEquals("120", text(zeile, R.id.item_Profil_TextView_Punkte));
        assertEquals("60%", text(zeile, R.id.item_Profil_TextView_Erfolgsquote));
        // Clicking the row's root layout opens the solved-questions list for that topic, with its
        // objectId and Name as extras.
        zeile.findViewById(R.id.item_Profil_LinearLayout_Root).performClick();
        Intent geloeste = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAlleGeloestenFragen.class.getName(), geloeste.getComponent().getClassName());
        assertEquals(thema("Grundlagen").getString("objectId"), geloeste.getStringExtra("objectId"));
        assertEquals("Grundlagen", geloeste.getStringExtra("Name"));

        activity.findViewById(R.id.Profil_ImageButton_Cloud).performClick();
        assertEquals(ActivityCloud.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackDialogStartetBewertungUndMail() {
        ActivityProfil activity = Robolectric.setupActivity(ActivityProfil.class);
        activity.findViewById(R.id.Profil_ImageButton_Feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button should start a VIEW intent whose link ends with the app's package
        // id. Idling first lets the click's handler run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bewertung = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bewertung.getAction());
        assertTrue(bewertung.getDataString().endsWith("details?id=de.branovex.etquiz"));

        activity.findViewById(R.id.Profil_ImageButton_Feedback).performClick();
        // The neutral button wraps a mailto SENDTO intent in a chooser, so the inner intent is
        // read from EXTRA_INTENT.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent auswahl = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, auswahl.getAction());
        Intent mail = auswahl.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.Profil_ImageButton_Feedback).performClick();
        AlertDialog abbrechen = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses: the dialog closes and no activity is started.
        abbrechen.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(abbrechen.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the admin dialog with the fifth long press and answers it. */
    private static void adminDialog(ActivityProfil activity, String name, String passwort) {
        // The admin dialog opens only after the fifth long press, so all five are sent before the
        // latest dialog is taken.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.Profil_ImageButton_Feedback).performLongClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With null arguments the fields are left untouched, and the same button then acts as
        // logout for a session that is already admin.
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.Admin_EditText_Benutzername)).setText(name);
            ((EditText) dialog.findViewById(R.id.Admin_EditText_Paswort)).setText(passwort);
        }
        dialog.findViewById(R.id.Admin_imageButton_LoginLogout).performClick();
    }

    @Test
    public void adminLoginNurMitRichtigemPasswortUndLogoutBeendetEs() throws Exception {
        // Reads the admin account from server/seed.json relative to the working directory, so the
        // test must run where that path resolves.
        JSONObject admin = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("server/seed.json")), "UTF-8")).getJSONObject("admin");
        ActivityProfil activity = Robolectric.setupActivity(ActivityProfil.class);

        // A wrong password shows the failure toast and leaves the admin flag off. The toast only
        // comes after the server replies, hence the polling.
        adminDialog(activity, admin.getString("username"), "falsch");
        warteBis(() -> "Login fehlgeschlagen".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offlineDaten().isAdmin());

        adminDialog(activity, admin.getString("username"), admin.getString("password"));
        warteBis(() -> "Sie sind jetzt Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offlineDaten().isAdmin());

        // Logout is checked without waiting, so it must clear the flag synchronously inside the
        // click.
        adminDialog(activity, null, null);
        assertFalse(offlineDaten().isAdmin());
    }
}
