/*
 * Shows the topic areas loaded from HelperOnlineDaten in a single-column list, and a tap opens
 * ActivityAlleNeuenFragen for that topic. All setup runs in onResume, so each return to the screen
 * looks up the views again, recreates the helpers, re-reads the local question counts and reloads
 * the topics into a new adapter. Admins also get a button that synchronises the questions and one
 * that opens ActivityForum.
 */
package de.branovex.etquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;
import de.branovex.etquiz.objekte.Themengebiet;

import java.util.List;

public class ActivityCloud extends Activity {

    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView RecyclerView_Themengebiete;
    private ImageButton ImageButton_Zurueck;
    private ImageButton ImageButton_Synchronisieren;
    private ImageButton ImageButton_Forum;
    private TextView TextView_AktiveFragen;
    private TextView TextView_NeueFragen;

    private AdapterRecyclerView_Cloud mAdapter;

    private HelperOfflineDaten mHelperOfflineDaten;
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperDialog mHelperDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; views, listeners and data are set up on every onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RecyclerView_Themengebiete = findViewById(R.id.Cloud_RecyclerView_Themen);
        swipeRefreshLayout = findViewById(R.id.Cloud_SwipeRefreshLayout);
        ImageButton_Zurueck = findViewById(R.id.Cloud_ImageButton_Zurueck);
        ImageButton_Synchronisieren = findViewById(R.id.Cloud_ImageButton_Synchronisieren);
        ImageButton_Forum = findViewById(R.id.Cloud_ImageButton_Forum);
        TextView_AktiveFragen = findViewById(R.id.Cloud_TextView_AktiveFragen);
        TextView_NeueFragen = findViewById(R.id.Cloud_TextView_NeueFragen);

        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        mHelperDialog = new HelperDialog(this);

        ImageButton_Zurueck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //SYNCHRONISIEREN
        if (mHelperOfflineDaten.isAdmin()){
            ImageButton_Synchronisieren.setVisibility(View.VISIBLE);
            ImageButton_Forum.setVisibility(View.VISIBLE);
        }else{
            ImageButton_Synchronisieren.setVisibility(View.GONE);
            ImageButton_Forum.setVisibility(View.GONE);
        }
        ImageButton_Synchronisieren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync targets "Fragen"; the count in the callback is ignored and only a toast
                // is shown.
                mHelperOnlineDaten.Synchronisiere_Daten("Fragen", new HelperOnlineDaten.OnGetAnzahlFinishedListener() {
                    @Override
                    public void OnFinish(int Anzahl) {
                        Toast.makeText(ActivityCloud.this, "Fragen Synchronisiere", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        ImageButton_Forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ActivityCloud.this, ActivityForum.class);
                startActivity(myIntent);
            }
        });
        // Both counts come from local storage and are read again on every resume.
        TextView_NeueFragen.setText(""+mHelperOfflineDaten.getGesamtanzahlNeuerFragen());
        TextView_AktiveFragen.setText(""+mHelperOfflineDaten.getGesamtanzahlAktiverFragen());

        //Grundeinstellungen
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(false);

        RecyclerView_Themengebiete.setHasFixedSize(true);

        // GridLayoutManager with a span count of 1 lays the topics out as a single column.
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,1);
        RecyclerView_Themengebiete.setLayoutManager(mLayoutManager);

        RecyclerView_Themengebiete.setItemAnimator(new DefaultItemAnimator());


        //Alle Themenbiete laden
        mHelperOnlineDaten.getAlleThemen(true,new HelperOnlineDaten.OnGetThemenFinishedListener() {
            @Override
            public void OnFinish(List<Themengebiet> ThemenListe) {
                swipeRefreshLayout.setRefreshing(false);
                // A new adapter replaces any earlier one on each load, so the list always matches
                // the latest result.
                mAdapter = new AdapterRecyclerView_Cloud(ThemenListe,ActivityCloud.this);
                mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Cloud.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Themengebiet mThemengebiet) {
                        Intent myIntent = new Intent(ActivityCloud.this, ActivityAlleNeuenFragen.class);
                        // These keys are the ones ActivityAlleNeuenFragen reads in onCreate, and
                        // their presence puts it into single-topic mode.
                        myIntent.putExtra("objectId",mThemengebiet.getObjectId());
                        myIntent.putExtra("Name",mThemengebiet.getName());
                        startActivity(myIntent);
                    }
                });
                RecyclerView_Themengebiete.setAdapter(mAdapter);
            }
        });




    }
}
