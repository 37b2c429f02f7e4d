/*
 * Loads questions through HelperOnlineDaten, filtered by the FILTER_* fields, and shows them in a
 * staggered grid whose column count is computed once from the measured width. The first load
 * (onCreate), pull-to-refresh and the filter dialog's OK all go through updateAdapter. The first
 * result builds the adapter and its listeners, and later results only replace its list. Selecting
 * questions swaps the new-question button for an edit button that opens ActivityNeueFrage with the
 * first selected question. Admins also get the filter dialog and a CSV export of the list the
 * adapter currently holds.
 */
package de.branovex.etquiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityAlleNeuenFragen extends Activity implements View.OnClickListener{

    private RecyclerView RecyclerView_Alle_Fragen;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton ImageButton_neueFrage,ImageButton_Bearbeiten,ImageButton_Zurueck,ImageButton_Filter;
    private ImageButton ImageButton_Download;
    private TextView TextView_AnzahlVotes;

    private HelperOfflineDaten mHelperOfflineDaten;
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperDialog mHelperDialog;
    private AdapterRecyclerView_Fragen mAdapter;
    /**
     * Current filter state, read again by every refresh and handed to the filter dialog;
     * FILTER_Sortieren is the field name the online query sorts by, either "updatedAt" or "Votes"
     * as set in onCreate.
     */
    private String FILTER_Thema_Name, FILTER_Thema_ID, FILTER_Sortieren;
    /**
     * Holds one of HelperDialog's FILTER_Aktiv_ constants, such as FILTER_Aktiv_alle or
     * FILTER_Aktiv_neu.
     */
    private int FILTER_Aktiv;
    /**
     * FILTER_Aufsteigend true means ascending order, while the filter dialog works with the
     * opposite flag (descending).
     */
    private boolean FILTER_OnlineSuche,FILTER_Aufsteigend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alleneuenfragen);

        Bundle extras = getIntent().getExtras();
        // ActivityCloud starts this screen with "objectId" and "Name" extras for a topic. Without
        // extras, all topics are listed with the most recently updated first.
        if(extras==null){
            //Es besteht keine Verknüpfung mit einem Thema
            FILTER_Thema_Name=HelperDialog.FILTER_Thema_alle;FILTER_Thema_ID="";FILTER_Aktiv=HelperDialog.FILTER_Aktiv_alle;FILTER_Sortieren="updatedAt";FILTER_OnlineSuche=true;FILTER_Aufsteigend=false;
        }
        else{
            //Es besteht eine Verknüpfung mit einem Thema
            FILTER_Thema_ID=extras.getString("objectId");
            FILTER_Thema_Name=extras.getString("Name");
            // For a topic: only its new questions, with the most votes first.
            FILTER_Aktiv=HelperDialog.FILTER_Aktiv_neu;FILTER_Sortieren="Votes";FILTER_OnlineSuche=true;FILTER_Aufsteigend=false;
        }


        swipeRefreshLayout = findViewById(R.id.AlleNeuenFragen_SwipeRefreshLayout);
        RecyclerView_Alle_Fragen = findViewById(R.id.AlleNeuenFragen_RecyclerView_fragen);
        ImageButton_neueFrage = findViewById(R.id.AlleNeuenFragen_ImageButton_neueFrage);
        ImageButton_Bearbeiten = findViewById(R.id.AlleNeuenFragen_ImageButton_Bearbeiten);
        ImageButton_Filter= findViewById(R.id.AlleNeuenFragen_ImageButton_Filter);
        ImageButton_Download= findViewById(R.id.AlleNeuenFragen_ImageButton_Download);
        ImageButton_Zurueck= findViewById(R.id.AlleNeuenFragen_ImageButton_Zurueck);
        TextView_AnzahlVotes= findViewById(R.id.AlleNeuenFragen_TextView_AnzahlVotes);

        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        mHelperDialog = new HelperDialog(this);

        //Votestand
        TextView_AnzahlVotes.setText(""+mHelperOfflineDaten.getAnzahlVotes());

        //Neue Frage und Bearbeiten sind zunächst unsichtbar
        swipeRefreshLayout.setRefreshing(true);
        ImageButton_neueFrage.setVisibility(View.GONE);
        ImageButton_Bearbeiten.setVisibility(View.GONE);
        ImageButton_neueFrage.setOnClickListener(this);
        ImageButton_Zurueck.setOnClickListener(this);
        // Filter and Download get click listeners only for admins, and for everyone else both stay
        // hidden.
        if (mHelperOfflineDaten.isAdmin()){
            ImageButton_Filter.setVisibility(View.VISIBLE);
            ImageButton_Download.setVisibility(View.VISIBLE);
            ImageButton_Download.setOnClickListener(this);
            ImageButton_Filter.setOnClickListener(this);
        }else{
            ImageButton_Filter.setVisibility(View.GONE);
            ImageButton_Download.setVisibility(View.GONE);
        }

        // RecyclerView - Fragen
        RecyclerView_Alle_Fragen.setHasFixedSize(true);

        // Starts with one column; the real span count is set after the first layout, once the
        // width is known.
        final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        RecyclerView_Alle_Fragen.setLayoutManager(mLayoutManager);
        RecyclerView_Alle_Fragen.setItemAnimator(new DefaultItemAnimator());

        //Anzahl der Kacheln
        RecyclerView_Alle_Fragen.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {


                        // The listener removes itself on its first call, so the span count is
                        // computed once. removeGlobalOnLayoutListener is the call used on versions
                        // before Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            RecyclerView_Alle_Fragen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            RecyclerView_Alle_Fragen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        int viewWidth = RecyclerView_Alle_Fragen.getMeasuredWidth();
                        // getDimension returns pixels, so both values of the division are in
                        // pixels.
                        float cardViewWidth = getBaseContext().getResources().getDimension(R.dimen.Themengebiete_Item_width);
                        // Float division, rounded down, at least 1. For example, 1080 px width / 320
                        // px card = 3.375 → 3 columns.
                        int newSpanCount = Math.max(1, (int) Math.floor(viewWidth / cardViewWidth));
                        mLayoutManager.setSpanCount(newSpanCount);
                        mLayoutManager.requestLayout();
                    }
                });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads with the filters currently held in the fields.
                updateAdapter(FILTER_OnlineSuche,FILTER_Aktiv,FILTER_Thema_Name,FILTER_Sortieren,FILTER_Aufsteigend);
            }
        });

        // The first load; its callback creates mAdapter.
        updateAdapter(FILTER_OnlineSuche,FILTER_Aktiv,FILTER_Thema_Name,FILTER_Sortieren,FILTER_Aufsteigend);

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.AlleNeuenFragen_ImageButton_neueFrage:
                // Only the topic name is passed, and this screen finishes, so it is rebuilt with a
                // fresh load when opened again.
                Intent myIntent = new Intent(this, ActivityNeueFrage.class);
                myIntent.putExtra("Name",FILTER_Thema_Name); //Optional parameters
                startActivity(myIntent);
                finish();
                break;
            case R.id.AlleNeuenFragen_ImageButton_Zurueck:
                finish();
                break;
            case R.id.AlleNeuenFragen_ImageButton_Filter:
                //Dialog-Filter anzeigen
                mHelperDialog.zeigeFilterDialog(FILTER_OnlineSuche, FILTER_Aktiv,FILTER_Thema_Name,FILTER_Sortieren,!FILTER_Aufsteigend, new HelperDialog.OnFilterDialogListener() {
                    @Override
                    public void OnOK(boolean OnlineSuche,String Sortieren,boolean Absteigend,String Themengebiet, int Aktiv) {

                        FILTER_Thema_Name=Themengebiet;
                        // The dialog returns only a topic name, so any topic ID from the starting
                        // extras is cleared.
                        FILTER_Thema_ID="";
                        FILTER_Aktiv=Aktiv;
                        FILTER_Sortieren=Sortieren;
                        FILTER_OnlineSuche=OnlineSuche;
                        FILTER_Aufsteigend =!Absteigend;

                        // The arguments equal the fields just set, so later refreshes repeat this
                        // query.
                        updateAdapter(OnlineSuche,Aktiv,Themengebiet,Sortieren,FILTER_Aufsteigend);


                    }
                });
                break;
            case R.id.AlleNeuenFragen_ImageButton_Download:
                // Nothing is loaded before the first result arrives, so there is nothing to export.
                if (mAdapter == null) break;
                try {
                    String path =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    // The file is named after the topic name in the public Downloads folder.
                    // FileWriter without append truncates it, so an earlier export of the same
                    // topic is overwritten.
                    File file = new File(path+"/"+FILTER_Thema_Name+".csv");
                    if (!file.exists())
                    {
                        file.createNewFile();
                    }

                    Log.i(getClass().getName(),"file = "+file.getAbsoluteFile());
                    FileWriter fw = new FileWriter(file.getAbsoluteFile());

                    CSVWriter writer = new CSVWriter(fw);
                    List<String[]> data = new ArrayList<String[]>();
                    // Header row of 13 columns, in the same order as each question row below.
                    data.add(new String[]{"objectId", "isAktive", "Votes", "Frage", "Richtige_Antwort", "Falsche_Antwort_1", "Falsche_Antwort_2", "Falsche_Antwort_3", "Zeit_fuer_Antwort", "createdAt", "updatedAt", "objectId_Themengebiet", "IDThemengebiet"});

                    // Exports whatever list the adapter holds, which is the result of the last
                    // load with its filters.
                    for (Frage mFrage : mAdapter.getFagenListe()) {
                        //Datum Formatieren
                        String CreatedAt= DateFormat.getDateTimeInstance().format(mFrage.getCreatedAt());
                        String UpdatedAt=DateFormat.getDateTimeInstance().format(mFrage.getUpdatedAt());

                        // Booleans and numbers are turned into text by string concatenation, e.g.
                        // true becomes "true".
                        data.add(new String[]{mFrage.getObjectId(), ""+mFrage.isAktive(), ""+mFrage.getVotes(), mFrage.getFragentext(), mFrage.getRichtige_Antwort(), mFrage.getFalsche_Antwort_1(), mFrage.getFalsche_Antwort_2(), mFrage.getFalsche_Antwort_3(), ""+mFrage.getZeit_fuer_Antwort(), CreatedAt, UpdatedAt, mFrage.getThemengebiet(), mFrage.getIDThemengebiet()});
                    }

                    writer.writeAll(data);
                    writer.close();
                    Toast.makeText(getApplicationContext(),"Datei gespeichert unter:"+file,Toast.LENGTH_LONG).show();



                } catch ( IOException e) {
                    // On any I/O failure only a toast is shown; the export is not retried.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Fehler beim Speichern",Toast.LENGTH_LONG).show();
                }
                break;

            default:break;
        }
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------- FUNKTIONEN --------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    void updateAdapter(boolean OnlineSuche,int Aktiv,String Themengebiet,String Sortieren,boolean Aufsteigend){
        // Hidden while loading and shown again in OnFinish, so a new question cannot be started
        // mid-load.
        ImageButton_neueFrage.setVisibility(View.GONE);
        // A pull gesture has already started the spinner, so it is set only when the load comes
        // from elsewhere.
        if (swipeRefreshLayout.isRefreshing() == false) {
            swipeRefreshLayout.setRefreshing(true);
        }
        mHelperOnlineDaten.getAlleFragen(OnlineSuche, Aktiv, Themengebiet,Sortieren,Aufsteigend,new HelperOnlineDaten.OnGetFragenFinishedListener() {

            @Override
            public void OnFinish(final List<Frage> FragenListe) {
                swipeRefreshLayout.setRefreshing(false);
                ImageButton_neueFrage.setVisibility(View.VISIBLE);
                // A new list starts without a selection, so editing is not offered.
                ImageButton_Bearbeiten.setVisibility(View.GONE);
                // The adapter and its listeners are created once. Later loads hand the new list to
                // updateFagenListe and keep the same adapter.
                if (mAdapter == null){
                    mAdapter = new AdapterRecyclerView_Fragen(FragenListe,ActivityAlleNeuenFragen.this);
                    mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Fragen.OnItemClickListener() {
                        @Override
                        public void onBearbeiten(View view , ArrayList<Integer> selectedPosition ) {
                            if(selectedPosition!=null){
                                if(selectedPosition.size()>0){
                                    // The question is captured when the selection changes, and the
                                    // edit button's listener is replaced on each change, so it
                                    // always opens the latest first selection.
                                    final Frage mFrage = mAdapter.getFagenListe().get(selectedPosition.get(0));
                                    ImageButton_Bearbeiten.setVisibility(View.VISIBLE);
                                    ImageButton_Bearbeiten.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent myIntent = new Intent(ActivityAlleNeuenFragen.this, ActivityNeueFrage.class);
                                            //Eigenschaften
                                            myIntent.putExtra("objectId", mFrage.getObjectId());
                                            //Infos
                                            myIntent.putExtra("Frage", mFrage.getFragentext());
                                            myIntent.putExtra("Richtige_Antwort", mFrage.getRichtige_Antwort());
                                            myIntent.putExtra("Falsche_Antwort_1", mFrage.getFalsche_Antwort_1());
                                            myIntent.putExtra("Falsche_Antwort_2", mFrage.getFalsche_Antwort_2());
                                            myIntent.putExtra("Falsche_Antwort_3", mFrage.getFalsche_Antwort_3());
                                            myIntent.putExtra("Zeit_fuer_Antwort", mFrage.getZeit_fuer_Antwort());
                                            myIntent.putExtra("objectId_Themengebiet", mFrage.getThemengebiet());
                                            myIntent.putExtra("IDThemengebiet", mFrage.getIDThemengebiet());
                                            //Eigenschaften - Bewertung
                                            myIntent.putExtra("Votes", mFrage.getVotes());
                                            myIntent.putExtra("isAktive", mFrage.isAktive());
                                            //Timestamp
                                            myIntent.putExtra("createdAt", mFrage.getCreatedAt());
                                            myIntent.putExtra("updatedAt", mFrage.getUpdatedAt());
                                            startActivity(myIntent);
                                            // This screen finishes, so returning means a new
                                            // instance with a fresh load.
                                            finish();
                                        }
                                    });
                                    ImageButton_neueFrage.setVisibility(View.GONE);
                                }else{
                                    ImageButton_Bearbeiten.setVisibility(View.GONE);
                                    ImageButton_neueFrage.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ImageButton_Bearbeiten.setVisibility(View.GONE);
                                ImageButton_neueFrage.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onVoteChange(boolean isUpvoted, int vote, Frage mFrage) {
                            //LocalStorage Änderungen

                            int AnzahlVotes=mHelperOfflineDaten.getAnzahlVotes();
                            mHelperOfflineDaten.setAnzahlVotes(AnzahlVotes+1);
                            // Only non-admins have the question and its direction stored locally.
                            if (!mHelperOfflineDaten.isAdmin()) mHelperOfflineDaten.addBewerteteFrage_v2(mFrage,isUpvoted);
                            //OnlineStorage Änderungen
                            mHelperOnlineDaten.updateFragen_Votes(mFrage.getObjectId(),isUpvoted);

                        }
                    });
                    RecyclerView_Alle_Fragen.setAdapter(mAdapter);
                }else{
                    mAdapter.updateFagenListe(FragenListe);

                }




            }
        });
    }
}
