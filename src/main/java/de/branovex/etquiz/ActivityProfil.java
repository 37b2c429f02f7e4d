/*
 * Shows the player's statistics and the list of topics, and offers feedback, cloud and hidden
 * admin access. Each onResume binds the views, builds fresh helpers, wires the buttons and reads
 * counts and score from the offline store to animate two circular bars. It then asks the online
 * helper for all topics asynchronously, and the list stays empty until that callback builds the
 * adapter. Tapping a topic opens the solved-questions screen for it. Five long presses on the
 * feedback button open an admin login that checks the credentials online and stores the admin flag
 * offline.
 */
package de.branovex.etquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;
import de.branovex.etquiz.objekte.Themengebiet;
import de.branovex.etquiz.views.CircularProgressBar;

import java.util.List;

public class ActivityProfil extends Activity {
    private HelperOfflineDaten mHelperOfflineDaten ;
    private HelperOnlineDaten mHelperOnlineDaten ;
    private HelperDialog mHelperDialog;


    private RecyclerView RecyclerView_Themengebiete;
    private AdapterRecyclerView_Profil mAdapter;
    private CircularProgressBar ProgressBar_Fragen ;
    private CircularProgressBar ProgressBar_Note;
    private TextView Profil_TextView_AnzahlGeloesteFragen;
    private TextView Profil_TextView_Erfolgsquote;
    private TextView Profil_TextView_Punkte;

    private LinearLayout LinearLayout_Root;
    private ImageButton ImageButton_Zurueck;
    private ImageButton ImageButton_Cloud;
    private ImageButton ImageButton_Feedback;
    /**
     * Counts long presses on the feedback button. It lives on the instance and is not reset in
     * onResume, so presses add up across resumes until the dialog opens and resets it.
     */
    private int anzahl_LongClick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
    }

    @Override
    protected void onResume() {
        // All set-up happens here rather than in onCreate, so the statistics and the topic list
        // are rebuilt each time the user comes back from another screen. Listeners set here
        // replace the ones from the previous resume.
        super.onResume();

        RecyclerView_Themengebiete = findViewById(R.id.Profil_RecyclerView);
        ProgressBar_Fragen = findViewById(R.id.Profil_circularprogressbar);
        ProgressBar_Note= findViewById(R.id.Profil_circularprogressbar_2);
        Profil_TextView_AnzahlGeloesteFragen = findViewById(R.id.Profil_TextView_gesamtanzahlFragen);
        Profil_TextView_Erfolgsquote= findViewById(R.id.Profil_TextView_Erfolgsquote);
        Profil_TextView_Punkte= findViewById(R.id.Profil_TextView_Punkte);
        ImageButton_Zurueck= findViewById(R.id.Profil_ImageButton_Zurueck);
        ImageButton_Cloud = findViewById(R.id.Profil_ImageButton_Cloud);
        ImageButton_Feedback = findViewById(R.id.Profil_ImageButton_Feedback);
        LinearLayout_Root = findViewById(R.id.Profil_LinearLayout_Root);

        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        mHelperDialog = new HelperDialog(this);

        // Network state is checked only here, so the cloud button keeps its visibility until the
        // next resume.
        if(!isOnline()){ImageButton_Cloud.setVisibility(View.GONE);}else{ImageButton_Cloud.setVisibility(View.VISIBLE);}

        ImageButton_Zurueck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton_Cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ActivityProfil.this, ActivityCloud.class);
                startActivity(myIntent);
            }
        });
        ImageButton_Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelperDialog.zeigeFeedbackDialog();

            }
        });
        ImageButton_Feedback.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The counter goes 0 to 4 over the first four long presses. The fifth press finds
                // it at 4, resets it and opens the dialog.
                if(anzahl_LongClick >= 4){
                    anzahl_LongClick = 0;
                    mHelperDialog.zeigeAdminDialog(mHelperOfflineDaten.isAdmin(), new HelperDialog.OnAdminDialogListener() {
                        @Override
                        public void OnLogin(String Benutzername, String Passwort) {
                            // The check is asynchronous, and the flag and background change only
                            // after the callback reports an active user.
                            mHelperOnlineDaten.isUserAktive(Benutzername, Passwort, new HelperOnlineDaten.OnIsUserAktiveFinishedListener(){
                                @Override
                                public void OnFinish(Boolean isAktive) {
                                    if(isAktive) {
                                        mHelperOfflineDaten.setAdmin(true);
                                        Toast.makeText(ActivityProfil.this, "Sie sind jetzt Admin",Toast.LENGTH_LONG).show();
                                        LinearLayout_Root.setBackgroundColor(getResources().getColor(R.color.fbutton_color_sun_flower));
                                    }else{
                                        Toast.makeText(ActivityProfil.this, "Login fehlgeschlagen", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void OnLogout() {
                            // Logout clears only the stored flag and makes no online call.
                            mHelperOfflineDaten.setAdmin(false);
                        }
                    });
                }else{
                    anzahl_LongClick++;
                }
                // The long press is consumed, so it does not also open the feedback dialog.
                return true;
            }
        });


        int AnzahlGeloesteFragen = mHelperOfflineDaten.getAnzahlGeloesteFragen();
        int GesamtanzahlFragen = mHelperOfflineDaten.getGesamtanzahlAktiverFragen();
        // Each active question is scored out of 100, so this is the highest reachable score. For
        // example, 40 active questions give 4000.
        int maxGesamtPunkte = GesamtanzahlFragen*100;
        int Puntestand = mHelperOfflineDaten.getPuntestand();
        int Prozent = 0;
        // This is the average score per solved question, and because each question is worth at
        // most 100 it reads as a percentage. For example, 1510 points over 20 solved questions
        // give 1510 / 20 = 75 after integer truncation. With a score of 0, the percentage stays 0
        // without dividing.
        if(Puntestand != 0){Prozent = Puntestand / AnzahlGeloesteFragen;}

        // The scale of 100 matches the percentage computed above.
        ProgressBar_Note.setMax(100);
        ProgressBar_Note.animateProgressTo(0,Prozent,new CircularProgressBar.ProgressAnimationListener() {

            @Override public void onAnimationStart() {}

            // The label is set from each animation step, so the text counts up together with the
            // bar.
            @Override public void onAnimationProgress(int progress) {Profil_TextView_Erfolgsquote.setText(progress+"%");}

            @Override public void onAnimationFinish() {}
        });
        Profil_TextView_AnzahlGeloesteFragen.setText(AnzahlGeloesteFragen+" von "+GesamtanzahlFragen);


        // This bar measures the score against the maximum. For example, 1500 of 4000 fills it to
        // 37.5 percent.
        ProgressBar_Fragen.setMax(maxGesamtPunkte);
        ProgressBar_Fragen.animateProgressTo(0,Puntestand,new CircularProgressBar.ProgressAnimationListener() {

            @Override public void onAnimationStart() {}

            @Override public void onAnimationProgress(int progress) {Profil_TextView_Punkte.setText(progress+"");}

            @Override public void onAnimationFinish() {}
        });




        //LayoutManager erhöhen die Leistung, wenn die Änderungen im Inhalt die Zellengröße nicht ändern.
        RecyclerView_Themengebiete.setHasFixedSize(true);
        // A single span lays the topics out as one column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,1);
        RecyclerView_Themengebiete.setLayoutManager(mLayoutManager);
        RecyclerView_Themengebiete.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is built on every resume once this callback arrives. Before that, the
        // RecyclerView has no adapter.
        mHelperOnlineDaten.getAlleThemen(false, new HelperOnlineDaten.OnGetThemenFinishedListener() {
                    @Override
                    public void OnFinish(List<Themengebiet> ThemenListe) {
                        mAdapter = new AdapterRecyclerView_Profil(ThemenListe, ActivityProfil.this);
                        //ClickListener
                        mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Profil.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Themengebiet mThemengebiet) {
                                Intent myIntent = new Intent(ActivityProfil.this, ActivityAlleGeloestenFragen.class);
                                myIntent.putExtra("objectId", mThemengebiet.getObjectId());
                                myIntent.putExtra("Name", mThemengebiet.getName());
                                startActivity(myIntent);
                            }
                        });

                        RecyclerView_Themengebiete.setAdapter(mAdapter);
                    }
                });

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
