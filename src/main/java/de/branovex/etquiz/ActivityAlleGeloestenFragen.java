package de.branovex.etquiz;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.util.ArrayList;
import java.util.List;

public class ActivityAlleGeloestenFragen extends Activity implements View.OnClickListener {
    //ACTIVITY
    //UI-Felder
    private RecyclerView RecyclerView_Alle_Fragen;
    private ImageButton ImageButton_Loeschen, ImageButton_Zurueck;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView TextView_Punkte;

    //ADAPTER
    private AdapterRecyclerView_GeloesteFragen mAdapter;

    //VERSCHIEDENES
    private String  Thema_ID,
                    Thema_Name;
    private HelperDialog mHelperDialog;
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperOfflineDaten mHelperOfflineDaten;

    //STANDARD-METHODEN

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allegeloestenfragen);


        Bundle extras = getIntent().getExtras();
        // Without extras the screen still builds, using empty topic values.
        if (extras == null) {
            Toast.makeText(getApplicationContext(), "Fehler: Fragen konnen nicht geladen werden", Toast.LENGTH_LONG).show();
            Thema_ID = "";
            Thema_Name = "";
        } else {
            // getString returns null if the key is absent.
            Thema_ID = extras.getString("objectId");
            Thema_Name = extras.getString("Name");
        }

        RecyclerView_Alle_Fragen =  findViewById(R.id.AlleFrage_RecyclerView_fragen);
        ImageButton_Loeschen =      findViewById(R.id.AlleFrage_ImageButton_Loeschen);
        ImageButton_Zurueck =       findViewById(R.id.AlleFrage_ImageButton_Zurueck);
        TextView_Punkte =           findViewById(R.id.AlleFrage_TextView_Punkte);
        swipeRefreshLayout =        findViewById(R.id.AlleFrage_SwipeRefreshLayout);


        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        mHelperDialog = new HelperDialog(this);


        // Pull-to-refresh is disabled. The refresh indicator serves only as a loading symbol while
        // the server request runs.
        swipeRefreshLayout.setEnabled(false);
        TextView_Punkte.setText(mHelperOfflineDaten.getPuntestand(Thema_Name)+"");

        ImageButton_Loeschen.setOnClickListener(this);
        ImageButton_Zurueck.setOnClickListener(this);

        //Recycler View einrichten
        RecyclerView_Alle_Fragen.setHasFixedSize(true);

        // StaggeredGridLayoutManager, vertikal, zunächst eine Spalte (Spaltenanzahl wird nach dem Layout angepasst)
        final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView_Alle_Fragen.setLayoutManager(mLayoutManager);
        RecyclerView_Alle_Fragen.setItemAnimator(new DefaultItemAnimator());


        /////////////////
        //MAKE GRID VIEW
        /////////////////
        /**
         * Ermittelt die View-Breite, um die Anzahl der Spalten zu berechnen
         */
        ViewTreeObserver vto = RecyclerView_Alle_Fragen.getViewTreeObserver();
        // The listener removes itself on its first call, so the column count is computed once,
        // from the first completed layout. Later size changes do not recompute it.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                // Below API 16 only the older removal method exists. The newer one is used from
                // API 16 on.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    RecyclerView_Alle_Fragen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    RecyclerView_Alle_Fragen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Column count is the floor of view width divided by card width, at least 1. For
                // example, 1080 px / 320 px = 3.375, which gives 3 columns.
                int viewWidth = RecyclerView_Alle_Fragen.getMeasuredWidth();

                //Ermittle width of Cardview
                float cardViewWidth = getBaseContext().getResources().getDimension(R.dimen.Themengebiete_Item_width);

                //Spaltenanzahl aus View-Breite und Cardview-Breite berechnen
                int newSpanCount = Math.max(1, (int) Math.floor(viewWidth / cardViewWidth));
                mLayoutManager.setSpanCount(newSpanCount);
                mLayoutManager.requestLayout();
            }
        });


    }//onCreate

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.AlleFrage_ImageButton_Loeschen:
                int AnzahlGeloesteFragen = mHelperOfflineDaten.getAnzahlGeloesteFragen(Thema_Name);
                // The count is shown in the dialog. Nothing is deleted unless OK is pressed.
                mHelperDialog.zeigeLoeschenDialog(AnzahlGeloesteFragen,
                new HelperDialog.OnDialogClickListener(){

                    @Override
                    public void OnOK() {
                        // All solved questions of this topic are removed locally, then the screen
                        // closes. No list refresh is needed.
                        ArrayList<Frage> ListGeloesteFragen = mHelperOfflineDaten.getListGeloesteFragen(Thema_Name);
                        mHelperOfflineDaten.removeGeloesteFrage(ListGeloesteFragen);
                        finish();
                    }

                    @Override
                    public void OnCancel() {
                    }
                });
            break;

            case R.id.AlleFrage_ImageButton_Zurueck:
                finish();
                break;
        }
    }

    /**
     * Prüft, ob Internetverbindung besteht,
     * Versucht dann die Views neuzuladen
     */
    public void onResume(){
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the list. The adapter is
        // created once and only updated afterwards.
        setAdapter(isOnline());
    }

    void setAdapter(boolean isOnline){
        if(isOnline){

            //Refreshing Symbol
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);


            //Hole Fragen vom Server
            mHelperOnlineDaten.getAlleFragen(false, HelperDialog.FILTER_Aktiv_aktiv, Thema_Name, "Votes", false,new HelperOnlineDaten.OnGetFragenFinishedListener() {
                @Override
                public void OnFinish(List<Frage> aktiveFragenListe) {

                    //Refreshing Symbol
                    swipeRefreshLayout.setRefreshing(false);

                    //Hole Liste mit geloesten Fragen
                    List<Frage> geloesteFragenListe = mHelperOfflineDaten.getListGeloesteFragen(Thema_Name);

                    //Prüfe, ob eine gelöste Frage existiert. Dann übernehme alle Daten.
                    List<Frage> FragenListe = new ArrayList<>();
                    // Only server questions that also appear in the local solved list are kept, in
                    // server order. Points earned are copied from the local record onto the server
                    // object. A duplicate objectId in the local list adds the same question twice.
                    for(Frage aktiveFrage: aktiveFragenListe){
                        for(Frage geloesteFragen: geloesteFragenListe){
                            if(aktiveFrage.getObjectId().equals(geloesteFragen.getObjectId())){
                                aktiveFrage.setErspielte_Punkte(geloesteFragen.getErspielte_Punkte());
                                FragenListe.add(aktiveFrage);

                            }
                        }
                    }

                    //Adapter setzen, oder refreshen
                    if (mAdapter ==null) {
                        // The vote listener is attached only when the adapter is first created in
                        // this online branch. An adapter first created offline (below) keeps no
                        // vote listener, even after later online refreshes.
                        mAdapter = new AdapterRecyclerView_GeloesteFragen(FragenListe, ActivityAlleGeloestenFragen.this);
                        RecyclerView_Alle_Fragen.setAdapter(mAdapter);


                        //WAS MACHT DIE ADAPTER BEI CLICK
                        mAdapter.SetOnItemClickListener(new AdapterRecyclerView_GeloesteFragen.OnItemClickListener(){
                            public void onVoteChange(boolean isUpvoted, int vote, Frage mFrage) {

                                //Zähle Anzahl Votes
                                int AnzahlVotes = mHelperOfflineDaten.getAnzahlVotes();
                                // The local vote counter increases on every vote, for admins as
                                // well.
                                mHelperOfflineDaten.setAnzahlVotes(AnzahlVotes + 1);

                                //Füge Objekt in Liste "bewerteteFragen" hinzu (für Admin nicht notwendig)
                                if (!mHelperOfflineDaten.isAdmin()) { //Wenn nicht Admin
                                    // Admins are not recorded in the local list of rated
                                    // questions.
                                    mHelperOfflineDaten.addBewerteteFrage_v2(mFrage, isUpvoted);
                                }//else -> do nothing

                                // The server vote update is sent for every user, admin or not.
                                mHelperOnlineDaten.updateFragen_Votes(mFrage.getObjectId(), isUpvoted);
                            }
                        });

                        //Wenn Adapter schon gesetzt, aber Daten refreshed werden müssen
                    }else{
                        mAdapter.updateFagenListe(FragenListe);


                    }
                }
            });

            //Wenn offline:
        }else{
            //Refreshing Symbol
            swipeRefreshLayout.setRefreshing(false);

            List<Frage> FragenListe = mHelperOfflineDaten.getListGeloesteFragen(Thema_Name);

            //Adapter setzen, oder refreshen
            if (mAdapter ==null) {
                mAdapter = new AdapterRecyclerView_GeloesteFragen(FragenListe, ActivityAlleGeloestenFragen.this);
                RecyclerView_Alle_Fragen.setAdapter(mAdapter);


                //Wenn Adapter schon gesetzt, aber Daten refreshed werden müssen
            }else{
                mAdapter.updateFagenListe(FragenListe);

            }
        }

    }


    //VERBINDUNG ZUM INTERNET PRÜFEN
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        NetworkInfo netInfo  = cm.getActiveNetworkInfo();

        // A connection that is still being set up already counts as online.
        return  netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
