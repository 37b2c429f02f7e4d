package de.branovex.etquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.ForumFrage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.util.List;

/**
 * Die Activity zeigt eine Frage aus dem Forum und deren Antworten an, welche auf diese verfasst wurden.
 */
public class ActivityForumFrage extends Activity implements View.OnClickListener {
    RecyclerView RecyclerView_Antworten;
    TextView TextView_Datum;
    TextView TextView_Frage;
    TextView TextView_Votes;
    ImageButton ImageButton_Votes_minus;
    ImageButton ImageButton_Votes_plus;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout LinearLayout_ForumFrage;
    ImageButton ImageButton_Senden;
    AdapterRecyclerView_Antworten mAdapter;
    ForumFrage mForumFrage;
    HelperOfflineDaten mHelperOfflineDaten;
    HelperOnlineDaten mHelperOnlineDaten;
    EditText EditText_message;
    RelativeLayout RelativeLayout_root;
    /**
     * Starts as "" so that the length check in onClick blocks sending when no extras were passed.
     */
    String ForumFrage_ID = "";
    int color;      //Hintergrundfarbe des Layouts
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_frage);
        RecyclerView_Antworten = findViewById(R.id.forumfragen_RecyclerView_Antworten);
        TextView_Votes = findViewById(R.id.forumfragen_textView_Votes);
        TextView_Datum = findViewById(R.id.forumfragen_textView_Datum);
        TextView_Frage = findViewById(R.id.forumfragen_textView_Frage);
        ImageButton_Votes_minus = findViewById(R.id.forumfragen_imageButton_minus);
        ImageButton_Votes_plus = findViewById(R.id.forumfragen_imageButton_plus);
        swipeRefreshLayout = findViewById(R.id.forumfragen_SwipeRefreshLayout);
        LinearLayout_ForumFrage = findViewById(R.id.forumfragen_LinearLayout_ForumFrage);
        RelativeLayout_root = findViewById(R.id.forumfragen_RelativeLayout_root);
        EditText_message = findViewById(R.id.forumfragen_editText_message);
        ImageButton_Senden = findViewById(R.id.forumfragen_ImageButton_Senden);
        mHelperOfflineDaten = new HelperOfflineDaten(this);
        mHelperOnlineDaten = new HelperOnlineDaten(this);
        swipeRefreshLayout.setRefreshing(true);
        Bundle extras = getIntent().getExtras();
        // Without extras the screen gets an empty placeholder question and a fixed colour, and
        // ForumFrage_ID stays "".
        if(extras == null) {
            Toast.makeText(getApplicationContext(), "Fehler: Frage kann nicht geladen werden", Toast.LENGTH_LONG).show();
            color = ContextCompat.getColor(this,R.color.fbutton_color_pumpkin);
            mForumFrage = new ForumFrage();
            updateColor(color);

        }else {
            ForumFrage_ID = extras.getString("objectId");
            color = extras.getInt(ActivityForum.KEY_Color);
            updateColor(color);
        }
        ImageButton_Votes_plus.setOnClickListener(this);
        ImageButton_Votes_minus.setOnClickListener(this);
        ImageButton_Senden.setOnClickListener(this);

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
        updateAdapter();
    }
    /*
     Lädt die Forumfrage. Beim ersten Aufruf wird der Adapter erstellt,
     danach übernimmt updateAntwortenListe die neuen Antworten.
     */
    private void updateAdapter(){
        // A swipe gesture already shows the spinner, so it is only switched on for loads started
        // from code.
        if(!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        mHelperOnlineDaten.getForumFrage( ForumFrage_ID, new HelperOnlineDaten.OnGetForumFragenFinishedListener() {
            @Override
            public void OnFinish(List<ForumFrage> FragenListe) {
                // The spinner stops even when the result is null. In that case the screen keeps
                // its previous content.
                swipeRefreshLayout.setRefreshing(false);

                if (FragenListe != null) {
                    // Only the first entry of the list is used as the question.
                    mForumFrage = FragenListe.get(0);

                    // The "" + concatenation turns the number into text. setText(int) would read
                    // an int as a resource ID.
                    TextView_Votes.setText(""+ mForumFrage.getVotes());
                    TextView_Frage.setText(""+ mForumFrage.getFragentext());
                    TextView_Datum.setText(""+ java.text.DateFormat.getDateTimeInstance().format(mForumFrage.getCreatedAt()));
            /*
             *  Entweder der User kann sowohl votes als auch antworten Geben oder nur antworten, wenn er schon gevoted hat
             */
                    if(!mHelperOfflineDaten.isAdmin()) {
                        // -1 marks an earlier downvote and 1 an earlier upvote. These match the
                        // icon states set by the minus and plus cases in onClick. Any other value
                        // means the user has not voted yet.
                        int isVoted = mHelperOfflineDaten.isVoted(mForumFrage);
                        if (isVoted == HelperOfflineDaten.DOWNVOTED) {
                            ImageButton_Votes_minus.setEnabled(false);
                            ImageButton_Votes_plus.setEnabled(false);
                            ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                        } else if (isVoted == HelperOfflineDaten.UPVOTED) {
                            ImageButton_Votes_minus.setEnabled(false);
                            ImageButton_Votes_plus.setEnabled(false);
                            ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);

                        } else {
                            ImageButton_Votes_minus.setEnabled(true);
                            ImageButton_Votes_plus.setEnabled(true);
                            ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
                            ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
                        }
                    }
                    // The layout manager and divider are added only once. Adding the decoration on
                    // every refresh would stack the dividers.
                    if (mAdapter == null) { // Beim ersten Laden wird ein neuer Adapter erstellt

                        // use a linear layout manager
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityForumFrage.this);
                        RecyclerView_Antworten.setLayoutManager(mLayoutManager);


                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                RecyclerView_Antworten.getContext(),mLayoutManager.getOrientation());
                //add ItemDecoration
                        RecyclerView_Antworten.addItemDecoration(dividerItemDecoration);

                        mAdapter = new AdapterRecyclerView_Antworten(mForumFrage.getAntworten(), ActivityForumFrage.this);
                        mAdapter.SetOnItemClickListener(new AdapterRecyclerView_Antworten.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String mAntwort) {
                                Toast.makeText(ActivityForumFrage.this, "Pos:"+position+" "+mAntwort, Toast.LENGTH_LONG).show();
                            }
                        });
                        RecyclerView_Antworten.setAdapter(mAdapter);
                    }
                    else {
                        // Later loads only swap the list, so the click listener and decoration are
                        // kept.
                        mAdapter.updateAntwortenListe(mForumFrage.getAntworten());
                    }
                }
            }
        });

    }

    /**
     * Both the question block and the root layout get the colour passed in from the forum list.
     */
    private void updateColor(int color) {
        LinearLayout_ForumFrage.setBackgroundColor(color);
        RelativeLayout_root.setBackgroundColor(color);
    }

    /**
     * Die Methode onClick kommt zum Ausführen, wenn der User auf einen Button drückt.
     * Zuerst wird das int Attribut "View.getId" ausgelesen, welche auf ein Element des Layouts als konstatte verweist.
     * Darauf folgt je nach Button ein Switch Case, welcher die möglichen Zustände auf aktuellem Weg abfängt und dementsprechend Handelt.
     *   Beispiel: Plus-Button gedrückt
     *  (1) Der Nutzer hat sich nun dem Forumfrage bewertet --> er kann den Plus Button nicht mehr drücken.
     *  (2) Wenn der Submit Button gedrückt wird soll ein Neuanmelden der Activity erfolgen, um die geänderten Änderungen anzuzeigen.
     * @param v
     */
    @Override
    public void onClick(View v) {
        int vote;
        // Before the first load has finished there is no question to vote on or answer.
        if (mForumFrage == null) return;
        switch (v.getId()) {
            case R.id.forumfragen_ImageButton_Senden:
                String NeueAntworten = EditText_message.getText().toString();
                // Sends only when a question ID is known and the text is not empty. Otherwise the
                // field is just cleared.
                if(ForumFrage_ID.length() > 0 && NeueAntworten.length() > 0) {
                    // The restart waits until the answer is saved, so the new instance loads it.
                    mHelperOnlineDaten.updateForumFragen_Antworten(mForumFrage.getObjectId(), NeueAntworten, new HelperOnlineDaten.OnGetAnzahlFinishedListener() {
                        @Override
                        public void OnFinish(int AnzahlAntworten) {
                            //(2)
                            Intent intent = getIntent();
                            // Restarting with the same intent keeps the "objectId" and "color" extras, so
                            // the new instance loads the question again with its answers.
                            finish();
                            startActivity(intent);
                        }
                    });
                }
                EditText_message.setText("");
                break;
            case R.id.forumfragen_imageButton_minus:    //negatives Bewerten
                // The counter goes up before the admin check, so admin votes are counted too.
                mHelperOfflineDaten.setAnzahlVotes(mHelperOfflineDaten.getAnzahlVotes() + 1);
                if(!mHelperOfflineDaten.isAdmin()) {
                    mHelperOfflineDaten.addBewerteteFrage_v2(mForumFrage, false);
                }
                mHelperOnlineDaten.updateForumFragen_Votes(mForumFrage.getObjectId(),false);
                // The shown count is changed locally instead of being reloaded. It relies on the
                // TextView holding a plain integer, as set in updateAdapter. For example, "3"
                // becomes 2.
                vote = Integer.parseInt(TextView_Votes.getText().toString()) - 1;
                TextView_Votes.setText("" + vote);
        /*
         *  Darauffolg muss dem User anhand der Formaten der App gezeigt werden, dass er schon gevotet hat.
         *  Dabei werden beiden Buttons ausgeschaltet bzw. unbedienbar gemacht.
         */
                ImageButton_Votes_minus.setEnabled(false);
                // Both buttons are locked after one vote, matching the isVoted == -1 state shown
                // after a reload.
                ImageButton_Votes_plus.setEnabled(false);
                // A greyed plus icon marks a downvote.
                ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                break;
            case R.id.forumfragen_imageButton_plus:     //positives Bewerten
                mHelperOfflineDaten.setAnzahlVotes(mHelperOfflineDaten.getAnzahlVotes() + 1);
                if(!mHelperOfflineDaten.isAdmin()) {
                    mHelperOfflineDaten.addBewerteteFrage_v2(mForumFrage, true);
                }
                mHelperOnlineDaten.updateForumFragen_Votes(mForumFrage.getObjectId(),true);
                // Same local update as for minus. For example, "3" becomes 4.
                vote = Integer.parseInt(TextView_Votes.getText().toString()) + 1;
                TextView_Votes.setText("" + vote);
        /*
         *  Daruaffolg muss dem User anhand der Formaten der App gezeigt werden, dass er schon gevotet hat.
         *  Dabei werden beiden Buttons ausgeschaltet bzw. unbedienbar gemacht.
         */
                ImageButton_Votes_minus.setEnabled(false);
                // Both buttons are locked after one vote, matching the isVoted == 1 state shown
                // after a reload.
                ImageButton_Votes_plus.setEnabled(false);
                // A greyed minus icon marks an upvote.
                ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);
                break;
        }
    }
}
