package de.branovex.etquiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import de.branovex.etquiz.objekte.ForumFrage;
import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.util.ArrayList;
import java.util.List;

/**
 * Die ActivityForum repräsentiert Das Forum der eTeach App. Hier werden alle Forumfragen als Liste aufgelistet.
 * Bei Klick auf ein Listenelement bzw. der Frage wird die ActivityForumsfrage geöffnet auf welche die Antworten hinterlegt sind.
 */
public class ActivityForum extends Activity {
    /**
     * Must equal the extra key "color" that ActivityForumFrage reads with getInt.
     */
    public static final String KEY_Color = "color";
    /**
     * Non-admins only see questions with more votes than this, so a question at exactly -5 is
     * already hidden.
     */
    public static final int NEGATIV_VOTES = -5;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView RecyclerView_Alle_Fragen;

    private ImageButton ImageButton_Zurueck;
    private ImageButton ImageButton_NeueForumFrage;
    private AdapterRecyclerView_Forum mAdapter;
    private HelperOfflineDaten mHelperOfflineDaten;
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperDialog mHelperDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        swipeRefreshLayout = findViewById(R.id.Forum_SwipeRefreshLayout);
        RecyclerView_Alle_Fragen = findViewById(R.id.Forum_RecyclerView_fragen);
        ImageButton_Zurueck = findViewById(R.id.Forum_ImageButton_Zurueck);
        ImageButton_NeueForumFrage = findViewById(R.id.Forum_ImageButton_NeueForumFrage);
        // The new-question button stays hidden until the first load has finished, and the OnFinish
        // callback shows it again.
        ImageButton_NeueForumFrage.setVisibility(View.GONE);
        // The spinner shows at once because onResume starts a load right after onCreate.
        swipeRefreshLayout.setRefreshing(true);
        RecyclerView_Alle_Fragen.setHasFixedSize(true);

        //Es wird ein StaggeredGridLayoutManager mit einer Spalte (Columns) erstellt
        final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                RecyclerView_Alle_Fragen.getContext(),mLayoutManager.getOrientation());
//add ItemDecoration
        RecyclerView_Alle_Fragen.addItemDecoration(dividerItemDecoration);
        RecyclerView_Alle_Fragen.setLayoutManager(mLayoutManager);


        RecyclerView_Alle_Fragen.setItemAnimator(new DefaultItemAnimator());

        //Einbau eines OnGlobalLayoutListener für RecyclerView des ViewTreeObserver
        ViewTreeObserver viewTreeObserver = RecyclerView_Alle_Fragen.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout()                                            // Auswertung der Anzahl an Spalten in Abhängigkeit der Bildschirmgröße
            {                                                                                    // Nach dem ersten Layout wird der Observer wieder entfernt
                // Both branches remove the listener, so the span count is worked out only once,
                // from the first layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    RecyclerView_Alle_Fragen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                {
                    RecyclerView_Alle_Fragen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int viewWidth = RecyclerView_Alle_Fragen.getMeasuredWidth();                            // Breite des View
                float cardViewWidth =
                        getBaseContext().getResources().getDimension(R.dimen.Themengebiete_Item_width); // Breite einer im Grid Layout Manager dargestellten Card View
                // Float division, then floor, at least 1. For example, a 1080 px wide view with
                // 500 px cards gives floor(2.16) = 2 columns.
                int newSpanCount = Math.max(1, (int) Math.floor(viewWidth / cardViewWidth));                         // Ermittlung der Anzahl an Grid Layout Spalten über die abgerundete Division aus Breite des View und der einer CardView
                mLayoutManager.setSpanCount(newSpanCount);                                      // Setzen der Anzahl an zu nutzenden Grid Layout Spalten des Grid Layout Manager des Recycler View
                mLayoutManager.requestLayout();                                             // aktivieren des Grid Layout Managers mit den neuen Item Eigenschaften
            };
        });
        ImageButton_Zurueck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Both helpers must exist before onResume, which calls updateAdapter straight away.
        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        mHelperDialog = new HelperDialog(this);

        // Asks for the text of a new forum question, saves it and reloads the list; an empty text
        // saves nothing.
        ImageButton_NeueForumFrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelperDialog.zeigeForumFrageDialog(new HelperDialog.OnForumFrageDialogListener() {
                    @Override
                    public void OnOK(String Fragentext) {
                        if (Fragentext.length() > 0)
                            mHelperOnlineDaten.addForumFrage(new ForumFrage(Fragentext), new HelperOnlineDaten.OnGetForumFragenFinishedListener() {
                                @Override
                                public void OnFinish(List<ForumFrage> forumFragen) {
                                    updateAdapter();
                                }
                            });
                    }
                });
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        updateAdapter();

                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back into view, so votes and answers changed in
        // ActivityForumFrage are shown.
        updateAdapter();
    }
    /*
    Lädt alle Forumfragen. Beim ersten Aufruf wird der Adapter erstellt,
    danach übernimmt updateForumFragetListe die neuen Elemente.
     */
    void updateAdapter(){
        // Hidden while a load is running and shown again only when the result arrives.
        ImageButton_NeueForumFrage.setVisibility(View.GONE);
        // A swipe gesture already shows the spinner, so it is only switched on for loads started
        // from code.
        if(!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        mHelperOnlineDaten.getAlleForumFragen(new HelperOnlineDaten.OnGetForumFragenFinishedListener() {
            @Override
            public void OnFinish(List<ForumFrage> FragenListe) {
                ImageButton_NeueForumFrage.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                List<ForumFrage> FragenAnzeigeListe = new ArrayList<>();
                // Admins get the full list, including questions that were voted down.
                if(mHelperOfflineDaten.isAdmin()) {
                    FragenAnzeigeListe.addAll(FragenListe);
                }else{
                    //entferne negativ bewertete Fragen bei normalen nutzern
                    for (ForumFrage mForumFrage:FragenListe) {
                        // A strict comparison: -4 is shown and -5 is filtered out.
                        if(mForumFrage.getVotes()> NEGATIV_VOTES)
                            FragenAnzeigeListe.add(mForumFrage);
                    }
                }
                // specify an adapter
                if(mAdapter == null) {
                    // The adapter and its click listener are created only on the first load. Later
                    // loads pass the new list on in the else branch, so the listener is attached
                    // only once.
                    mAdapter = new AdapterRecyclerView_Forum(FragenAnzeigeListe, ActivityForum.this);
                    mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Forum.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, ForumFrage mForumFrage, int color) {
                            Intent myIntent = new Intent(ActivityForum.this, ActivityForumFrage.class);
                            // These extra keys must match the ones ActivityForumFrage reads in
                            // onCreate.
                            myIntent.putExtra("objectId", mForumFrage.getObjectId());
                            myIntent.putExtra(KEY_Color, color);
                            startActivity(myIntent);
                        }

                        @Override
                        public void onVoteChange(boolean isUpvoted, int vote, ForumFrage mForumFrage) {
                            // The vote counter goes up for admins as well. Only non-admins have
                            // the question recorded, which later locks their vote buttons.
                            int AnzahlVotes = mHelperOfflineDaten.getAnzahlVotes();
                            mHelperOfflineDaten.setAnzahlVotes(AnzahlVotes + 1);
                            if(!mHelperOfflineDaten.isAdmin())
                                mHelperOfflineDaten.addBewerteteFrage_v2(mForumFrage, isUpvoted);
                            mHelperOnlineDaten.updateForumFragen_Votes(mForumFrage.getObjectId(), isUpvoted);
                        }
                    });
                    RecyclerView_Alle_Fragen.setAdapter(mAdapter);
                }else {
                    mAdapter.updateForumFragetListe(FragenAnzeigeListe);
                }
            }
        });

    }




}
