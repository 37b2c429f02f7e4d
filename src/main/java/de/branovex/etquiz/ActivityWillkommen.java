/*
 * The start screen decides whether to synchronize data before moving on to the topic list.
 * onCreate requests storage permissions and then branches on network state. Offline, it offers a
 * button to continue without syncing. Online with a sync in the same hour, it shows a notice and
 * forwards after 4 s unless the user taps update. Otherwise it syncs at once. A sync starts
 * several online helper calls, and the callback for "Fragen" schedules the forward 5 s later,
 * which also stores the current hour as the sync stamp. HandlerTimer is shared by both timed paths
 * and cleared in onDestroy.
 */
package de.branovex.etquiz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityWillkommen extends Activity {
    //<editor-fold desc="Deklaration UI">
    Button Button_Aktualisieren;
    Button Button_OfflineWeiter;
    TextView TextView_Internetverbindung;
    ProgressBar ProgressBar_Internetverbindung;
    //</editor-fold>
    //<editor-fold desc="Variablen">
    String AktuelleStunde;
    /**
     * Null until a timer is needed. It is created either in the recent-sync branch or by the first
     * "Fragen" callback, and kept so pending forwards can be cancelled.
     */
    Handler HandlerTimer;
    //</editor-fold>
    //<editor-fold desc="Helper">
    HelperOfflineDaten mHelperOfflineDaten;
    HelperOnlineDaten mHelperOnlineDaten;
    //</editor-fold>
    //<editor-fold desc="Runnables">
    Runnable Runnable_SchonAktuell;
    Runnable Runnable_Synchronisiere;
    //</editor-fold>


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_willkommen);

        // The permission request is asynchronous, so onCreate goes on without waiting for the
        // user's answer.
        checkWriteReadStoragePermission();

        Button_Aktualisieren = findViewById(R.id.Willkommen_Button_Aktualisieren);
        Button_OfflineWeiter = findViewById(R.id.Willkommen_Button_OfflineWeiter);
        TextView_Internetverbindung = findViewById(R.id.Willkommen_textView_Internetverbindung);
        ProgressBar_Internetverbindung = findViewById(R.id.Willkommen_progressBar_Internetverbindung);
        ProgressBar_Internetverbindung.setVisibility(View.VISIBLE);
        // Both buttons stay hidden until the branch below decides which one applies.
        Button_OfflineWeiter.setVisibility(View.GONE);Button_Aktualisieren.setVisibility(View.GONE);
        mHelperOfflineDaten = new HelperOfflineDaten(getApplicationContext());
        mHelperOnlineDaten = new HelperOnlineDaten(getApplicationContext());

        Runnable_SchonAktuell = new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(ActivityWillkommen.this, ActivityThemengebiete.class);
                startActivity(myIntent);
                finish();
            }
        };
        Runnable_Synchronisiere = new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(ActivityWillkommen.this, ActivityThemengebiete.class);
                startActivity(myIntent);
                finish();
                // finish() only schedules closing the activity, so this line still runs and
                // records the hour of this sync.
                mHelperOfflineDaten.setSyncDatum(AktuelleStunde);
            }
        };
        // The date and the hour on a 24-hour clock: a sync counts as recent within the same hour.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
        AktuelleStunde = df.format(Calendar.getInstance().getTime());
        if(isOnline()){
            // For example, a sync at 14:05 and a restart at 14:50 on the same day give the same
            // string, so the sync is skipped. A restart at 15:01 differs and syncs again.
            if(AktuelleStunde.equals(mHelperOfflineDaten.getSyncDatum())){
                TextView_Internetverbindung.setText("Daten wurden vor kurzem Aktualisiert...");
                ProgressBar_Internetverbindung.setVisibility(View.VISIBLE);
                Button_OfflineWeiter.setVisibility(View.GONE);
                Button_Aktualisieren.setVisibility(View.VISIBLE);
                HandlerTimer = new Handler();
                Button_Aktualisieren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending 4 s forward is cancelled first, otherwise it would leave the
                        // screen in the middle of the sync. The sync callback then reuses this
                        // HandlerTimer.
                        if (HandlerTimer != null) {HandlerTimer.removeCallbacks(Runnable_SchonAktuell);}
                        Synchronisiere_Daten();
                    }
                });
                HandlerTimer.postDelayed(Runnable_SchonAktuell, 4000);
            }else{
                Synchronisiere_Daten();
            }
        }else{
            TextView_Internetverbindung.setText("Keine Internetverbindung");
            ProgressBar_Internetverbindung.setVisibility(View.GONE);
            Button_Aktualisieren.setVisibility(View.GONE);Button_OfflineWeiter.setVisibility(View.VISIBLE);
            // The offline path neither syncs nor writes the sync stamp, so the next online start
            // syncs.
            Button_OfflineWeiter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(ActivityWillkommen.this, ActivityThemengebiete.class);
                    startActivity(myIntent);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen before the forward drops the pending forward.
        if (HandlerTimer != null) {HandlerTimer.removeCallbacksAndMessages(null);}
    }

    //<editor-fold desc="Support Funktionen">

    //Diese Berechtigungen werden in onCreate erfragt
    private final int REQUEST_WriteReadStorage = 1101;
    /**
     * Asks for both permissions together whenever either one is missing. The order in the array
     * decides the order of the results.
     */
    public void checkWriteReadStoragePermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WriteReadStorage);}
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean onePermissionMissing;
        switch (requestCode) {
            case REQUEST_WriteReadStorage:
                onePermissionMissing = false;  // Did one of the permission get denied
                // Index 0 is write access and index 1 is read access, following the requested
                // order. An empty result array, which Android returns for an interrupted request,
                // leaves the flag false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    onePermissionMissing = true; }
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    onePermissionMissing = true; }
                if (onePermissionMissing) {//Fehlermeldung anzeigen, wenn ein Erlaubnis verweigert wird
                    Toast.makeText(this, "Die Anwendung wird ohne diese Permission nicht korrekt funktionieren", Toast.LENGTH_SHORT).show();}
                break;
        }
    }

    /**
     * A network that is still connecting also counts as online. No active network returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void Synchronisiere_Daten(){
        TextView_Internetverbindung.setText("Daten werden Aktualisiert");
        ProgressBar_Internetverbindung.setVisibility(View.VISIBLE);
        Button_OfflineWeiter.setVisibility(View.GONE);
        Button_Aktualisieren.setVisibility(View.GONE);
        mHelperOnlineDaten.Synchronisiere_AnzahlAktiveFragen();
        mHelperOnlineDaten.Synchronisiere_AnzahlNeuerFragen();
        // The calls are started back to back without waiting for each other. This callback only
        // shows an admin toast, and only the "Fragen" callback below leads to the forward.
        mHelperOnlineDaten.Synchronisiere_Daten("Themengebiet", new HelperOnlineDaten.OnGetAnzahlFinishedListener() {
            @Override
            public void OnFinish(int Anzahl) {
                if(mHelperOfflineDaten.isAdmin()) {Toast.makeText(ActivityWillkommen.this,"Themengebiet Synchronisiere", Toast.LENGTH_SHORT).show();}
            }
        });
        mHelperOnlineDaten.Synchronisiere_Daten("Fragen", new HelperOnlineDaten.OnGetAnzahlFinishedListener() {
            @Override
            public void OnFinish(int Anzahl) {
                if(mHelperOfflineDaten.isAdmin()) {Toast.makeText(ActivityWillkommen.this, "Fragen Synchronisiere", Toast.LENGTH_SHORT).show();}
                // Any pending forward is removed before posting again, so only one forward is ever
                // queued and each callback restarts the 5 s countdown. The else branch also covers
                // the timer left over from the recent-sync path after the update tap.
                if (HandlerTimer == null) {
                    HandlerTimer = new Handler();
                    HandlerTimer.postDelayed(Runnable_Synchronisiere, 5000);
                } else {
                    HandlerTimer.removeCallbacks(Runnable_Synchronisiere);
                    HandlerTimer.postDelayed(Runnable_Synchronisiere, 5000);
                }
            }
        });
    }
    //</editor-fold>
}
