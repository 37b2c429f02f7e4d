/*
 * Lists the topics as cards in a grid and shows the stored score. onCreate binds the views and
 * sets up a staggered grid whose column count is set once, from the measured width after the first
 * layout. Each onResume reloads the topics through the online helper and shows the refresh spinner
 * while the profile button stays hidden. The first result creates the adapter, where tapping a
 * card opens the question screen for that topic. Later results update the existing adapter in
 * place.
 */
package de.branovex.etquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;
import de.branovex.etquiz.objekte.Themengebiet;

import java.util.List;

public class ActivityThemengebiete extends Activity {
    //Material Design
    private RecyclerView RecyclerView_Themengebiete;
    /**
     * Swiping is disabled, so this layout only shows the loading spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout ;
    /**
     * Stays null until the first topic list arrives, which tells the first load apart from later
     * reloads.
     */
    private AdapterRecyclerView_Themengebiet mAdapter;
    private ImageButton ImageButton_Profil;
    private TextView TextView_Punkte;
    //Helper Klassen
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperOfflineDaten mHelperOfflineDaten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themengebiete);
        //UI Elemente hohlen  & Helper Klassenöffnen
        RecyclerView_Themengebiete = findViewById(R.id.Themengebiete_RecyclerView_Themen);
        swipeRefreshLayout = findViewById(R.id.Themengebiete_SwipeRefreshLayout);
        TextView_Punkte = findViewById(R.id.Themengebiete_TextView_Punkte);
        ImageButton_Profil = findViewById(R.id.Themengebiete_ImageButton_Profil);
        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        //OnClickListener
        ImageButton_Profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ActivityThemengebiete.this, ActivityProfil.class);
                startActivity(myIntent);
            }
        });
        // The score is set again in onResume, so it is current after returning from a quiz.
        TextView_Punkte.setText(""+mHelperOfflineDaten.getPuntestand());

        //<editor-fold desc="Responsive GridView">
        //LayoutManager erhöhen die Leistung, wenn die Änderungen im Inhalt die Zellengröße nicht ändern.
        RecyclerView_Themengebiete.setHasFixedSize(true);
        // Starts with one column. It is final so the layout listener below can change the span
        // count.
        final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        RecyclerView_Themengebiete.setLayoutManager(mLayoutManager);
        RecyclerView_Themengebiete.setItemAnimator(new DefaultItemAnimator());
        // The width is zero until the view has been measured, so the column count has to wait for
        // the first global layout.
        RecyclerView_Themengebiete.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Listener je nach Android-Version entfernen
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so the columns are computed
                    // once and the layout requested below does not run it again. The removal
                    // method carries a different name before Jelly Bean.
                    RecyclerView_Themengebiete.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else {
                    RecyclerView_Themengebiete.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Jetzt, die Breite des RecyclerViews bekommen
                int viewWidth = RecyclerView_Themengebiete.getMeasuredWidth();

                // Die Breite der Karte
                float cardViewWidth = getBaseContext().getResources().getDimension(R.dimen.Themengebiete_Item_width);

                // Berechnen Sie die Anzahl der Spalten basierend darauf, wie viele Karten passen können
                int newSpanCount = Math.max(1, (int) Math.floor(viewWidth / cardViewWidth));

                // Anzahl der neuen Spalten im Grid-Layout-Manager festlegen
                mLayoutManager.setSpanCount(newSpanCount);
                // The new span count takes effect only on the next layout pass.
                mLayoutManager.requestLayout();
            }
        });
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(false);
        //</editor-fold>

    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView_Punkte.setText(""+mHelperOfflineDaten.getPuntestand());
        swipeRefreshLayout.setRefreshing(true);
        // The profile button is hidden until the topic list arrives, when the callback shows it
        // again.
        ImageButton_Profil.setVisibility(View.GONE);
        mHelperOnlineDaten.getAlleThemen(false, new HelperOnlineDaten.OnGetThemenFinishedListener() {
            @Override
            public void OnFinish(List<Themengebiet> ThemenListe) {
                swipeRefreshLayout.setRefreshing(false);
                ImageButton_Profil.setVisibility(View.VISIBLE);
                //Daten Laden UI refreshen
                if(mAdapter == null) {
                    mAdapter = new AdapterRecyclerView_Themengebiet(ThemenListe, ActivityThemengebiete.this);
                    //ClickListener
                    mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Themengebiet.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Themengebiet mThemengebiet) {
                            Intent myIntent = new Intent(ActivityThemengebiete.this, ActivityFrage.class);
                            myIntent.putExtra("objectId", mThemengebiet.getObjectId());
                            startActivity(myIntent);
                        }
                    });

                    RecyclerView_Themengebiete.setAdapter(mAdapter);
                }else {
                    // Later loads pass the new list to the existing adapter, so its click listener
                    // and the RecyclerView binding stay as they are.
                    mAdapter.updateThemengebietListe(ThemenListe);
                }
            }
        });
    }
}
