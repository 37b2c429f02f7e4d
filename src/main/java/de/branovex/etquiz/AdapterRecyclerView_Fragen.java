/*
 * Shows a list of quiz questions in a RecyclerView, one row per Frage, with question text, topic,
 * vote count, update time and the answers in shuffled order. onBindViewHolder fills each row from
 * the list and asks HelperOfflineDaten whether the user is an admin and whether this question was
 * already voted on. Listeners set up in each ViewHolder handle the row's input. A long press
 * toggles a single selected row and reports it through onBearbeiten. The vote buttons change the
 * shown count by one and report it through onVoteChange. The selection list and the question list
 * are shared between those listeners and the binding code.
 */
package de.branovex.etquiz;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AdapterRecyclerView_Fragen extends RecyclerView.Adapter<AdapterRecyclerView_Fragen.ViewHolder> {
    private List<Frage> FagenListe = Collections.emptyList(); // Liste von Objekten der Kalssen Frage
    private Context Context; // Kontext
    /**
     * Holds at most one adapter position, because the long-press handler only adds after the list
     * is empty or has just been cleared. onBindViewHolder reads it to colour rows, and the same
     * list object is handed to onBearbeiten.
     */
    private final ArrayList<Integer> selected = new ArrayList<>(); // Position der selektierten Frage
    /**
     * Answers isAdmin and isVoted on every bind; it is built once in the constructor from the
     * given Context.
     */
    private HelperOfflineDaten mHelperOfflineDaten;
    /**
     * Null until SetOnItemClickListener is called. The vote handlers check for null, but the
     * long-press handler calls it without that check, so it must be set before a long press.
     */
    private OnItemClickListener mItemClickListener; // Feld um Fragen-View und Activity zu verknüpfewn



     /*
    Interface Modellierungen
   */

    //Objekte zum verknuepfen mit Activity und Fragen-View
    public interface OnItemClickListener {
        /**
         * Receives the adapter's own selected list, either empty after a deselect or holding one
         * position, so its contents change with later long presses.
         */
        void onBearbeiten(View v,ArrayList<Integer> selectedPositions);
        /**
         * vote is the new total already written into the row; going_up gives the direction.
         */
        void onVoteChange(boolean going_up, int vote,Frage mFrage);
    }

    //View Holder fuer RecicklerView V7 Library
    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The whole row view, which the long-press listener is attached to.
         */
        protected View mView;

        protected TextView TextView_Frage;
        protected TextView TextView_Themengebiet;
        protected TextView TextView_Votes;
        protected TextView TextView_Datum;
        protected TextView TextView_Antwort1;
        protected TextView TextView_Antwort2;
        protected TextView TextView_Antwort3;
        protected TextView TextView_Antwort4;
        protected ImageView ImageView_Löschen;
        protected ImageView ImageView_Aktiv;
        protected ImageButton ImageButton_Votes_minus;
        protected ImageButton ImageButton_Votes_plus;
        /**
         * Its background marks the selection: emerald when selected, white otherwise.
         */
        protected LinearLayout LinearLayout_RootView;
        /**
         * LinearLayout_c and LinearLayout_d are hidden when a question has too few answers to fill
         * them.
         */
        protected LinearLayout LinearLayout_c;
        protected LinearLayout LinearLayout_d;

        public ViewHolder(View v) {
            super(v);
            mView =v;

            LinearLayout_RootView=v.findViewById(R.id.item_alleneuenfragen_LinearLayout_RootView);
            TextView_Themengebiet = v.findViewById(R.id.item_alleneuenfragen_textView_Themengebiet);
            TextView_Frage = v.findViewById(R.id.item_alleneuenfragen_textView_Frage);
            TextView_Votes = v.findViewById(R.id.item_alleneuenfragen_textView_Votes);
            TextView_Datum = v.findViewById(R.id.item_alleneuenfragen_textView_Datum);
            TextView_Antwort1 = v.findViewById(R.id.item_alleneuenfragen_TextView_Antwort1);
            TextView_Antwort2 = v.findViewById(R.id.item_alleneuenfragen_TextView_Antwort2);
            TextView_Antwort3 = v.findViewById(R.id.item_alleneuenfragen_TextView_Antwort3);
            TextView_Antwort4 = v.findViewById(R.id.item_alleneuenfragen_TextView_Antwort4);
            LinearLayout_c = v.findViewById(R.id.item_alleneuenfragen_LinearLayout_c);
            LinearLayout_d = v.findViewById(R.id.item_alleneuenfragen_LinearLayout_d);
            ImageView_Löschen = v.findViewById(R.id.item_alleneuenfragen_ImageView_löschen);
            ImageView_Aktiv=v.findViewById(R.id.item_alleneuenfragen_ImageView_Aktiv);
            ImageButton_Votes_minus=v.findViewById(R.id.item_alleneuenfragen_imageButton_minus);
            ImageButton_Votes_plus=v.findViewById(R.id.item_alleneuenfragen_imageButton_plus);

            //Reagiert auf langes klicken auf ein View
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Lokale Varibalen Modellieungen
                    int oldSelected;  //Position der bisher selektierten Frage

                    //Ändert die backgroundfarbe auf ein dunknes grün
                    LinearLayout_RootView.setBackgroundResource(R.color.fbutton_color_emerald);

                    // Toggle that keeps at most one row selected. Example: with row 3 selected, a
                    // long press on row 5 stores [5] and rebinds row 3 as white. A second long
                    // press on row 5 empties the list and rebinds row 5 itself, which turns the
                    // green set above back to white.
                    if (selected.isEmpty()) // wenn selected Array leer ist, wird die aktuelle Position der Frage eingetragen
                    {
                        selected.add(getAdapterPosition());
                    }
                    else
                    {
                        oldSelected = selected.get(0);// Andere ausgewaehlte Fragen und deren backgroundecolor müssen weg, es ist nur eine erlaubt, also die erste
                        if (oldSelected==getAdapterPosition())
                            selected.clear();
                        else {
                            selected.clear();
                            selected.add(getAdapterPosition());
                        }
                        // Rebinding the old position lets onBindViewHolder repaint it from the
                        // updated selection; without this the old row would stay green.
                        notifyItemChanged(oldSelected);//Benachrichtigt die View, dass sich das Item an der StelleoldSelected geaendert hat
                       }
                    mItemClickListener.onBearbeiten(v,selected);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            ImageButton_Votes_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verbinden der View mit einem Activity-Objekt
                    if (mItemClickListener != null) {
                        // The count is read back from the TextView, not from the Frage, so it
                        // starts from what the row shows now. For example, "3" becomes 2, which is
                        // displayed and passed on.
                        int vote =Integer.parseInt(TextView_Votes.getText().toString());
                        vote=vote-1;
                        TextView_Votes.setText(vote+"");
                        mItemClickListener.onVoteChange(false,vote,FagenListe.get(getAdapterPosition()));
                        // Both buttons are locked so the row takes only one vote until it is
                        // rebound, and the up arrow gets the greyed image to show which way the
                        // vote went.
                        ImageButton_Votes_minus.setEnabled(false);
                        ImageButton_Votes_plus.setEnabled(false);
                        ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                    }
                }
            });

            ImageButton_Votes_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verbinden der View mit einem Activity-Objekt
                    if (mItemClickListener != null) {
                        // Mirror of the minus handler: "3" becomes 4, and the down arrow is greyed
                        // instead.
                        int vote =Integer.parseInt(TextView_Votes.getText().toString());
                        vote=vote+1;
                        TextView_Votes.setText(vote+"");
                        mItemClickListener.onVoteChange(true,vote,FagenListe.get(getAdapterPosition()));
                        ImageButton_Votes_minus.setEnabled(false);
                        ImageButton_Votes_plus.setEnabled(false);
                        ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);
                    }
                }
            });


        }


    }

    /*
       Adapter Modellierungen
   */
    public AdapterRecyclerView_Fragen(List<Frage> mFagenListet,Context mContext) {
        // The list is kept by reference, so clearFagenListe and getFagenListe act on the caller's
        // own list.
        FagenListe = mFagenListet;
        Context=mContext;
        mHelperOfflineDaten=new HelperOfflineDaten(Context);
    }

    //Erstellt einen neuen View Holder mit dem richtigen Layout
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Erstelle ein neues View für die Fragenliste aus dme Layout: item_alleneuenfragen
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alleneuenfragen, parent, false);

        //Gibt neuen View Holder für dieses Fragenlisten-View zurück
        return new ViewHolder(v);
    }

    //Befüllt den View-Holder mit den Daten der Frage an der Position
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //Holt mit der Position das Fragen-Objekt aus der Liste
        final Frage mFrage = FagenListe.get(position);

        //Daten aus dem Fragen objekt auslesen und in die Felder des ViewHolders schreiben

        holder.TextView_Frage.setText(""+mFrage.getFragentext());
        holder.TextView_Themengebiet.setText(mFrage.getThemengebiet()+"");
        holder.TextView_Votes.setText(""+mFrage.getVotes());
        // Formatted as date and time in the device's default locale.
        holder.TextView_Datum.setText(""+DateFormat.getDateTimeInstance().format(mFrage.getUpdatedAt()));

        //Antworten Mischeln
        ArrayList<String> Antwortmoeglichkeiten = new ArrayList<String>();
        // The correct answer is always included, and each wrong answer only when it is non-null
        // and non-empty, so the list holds one to four entries. Shuffling runs on every bind, so
        // the order can change when a row scrolls back into view.
        Antwortmoeglichkeiten.add(mFrage.getRichtige_Antwort());
        if (mFrage.getFalsche_Antwort_1()!=null && mFrage.getFalsche_Antwort_1().length()>0){Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_1());}
        if (mFrage.getFalsche_Antwort_2()!=null && mFrage.getFalsche_Antwort_2().length()>0){Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_2());}
        if (mFrage.getFalsche_Antwort_3()!=null && mFrage.getFalsche_Antwort_3().length()>0){Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_3());}
        Collections.shuffle(Antwortmoeglichkeiten);

        // Example: with wrong answers "x", "y" and an empty third one, the list has three entries,
        // so the c row is shown and the d row hidden.
        if (Antwortmoeglichkeiten.size()==4)
        {
            holder.TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            holder.TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));
            holder.TextView_Antwort3.setText(Antwortmoeglichkeiten.get(2));
            holder.TextView_Antwort4.setText(Antwortmoeglichkeiten.get(3));
            holder.LinearLayout_c.setVisibility(View.VISIBLE);
            holder.LinearLayout_d.setVisibility(View.VISIBLE);
        }
        else if (Antwortmoeglichkeiten.size()==3)
        {
            holder.TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            holder.TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));
            holder.TextView_Antwort3.setText(Antwortmoeglichkeiten.get(2));
            holder.LinearLayout_c.setVisibility(View.VISIBLE);
            holder.LinearLayout_d.setVisibility(View.GONE);
        }
        else if(Antwortmoeglichkeiten.size()==2){
            holder.TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            holder.TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));
            holder.LinearLayout_c.setVisibility(View.GONE);
            holder.LinearLayout_d.setVisibility(View.GONE);
        }
        else{
            // With only the correct answer left, both remaining answer fields show an error text
            // instead of answers.
            holder.TextView_Antwort1.setText("Fehler: Antwortmoeglichkeiten < 2");
            holder.TextView_Antwort2.setText("Fehler: Antwortmoeglichkeiten < 2");
            holder.LinearLayout_c.setVisibility(View.GONE);
            holder.LinearLayout_d.setVisibility(View.GONE);
        }

        if (mFrage.isAktive())
            holder.ImageView_Aktiv.setImageResource(R.drawable.ic_aktiv);
        else
            holder.ImageView_Aktiv.setImageResource(R.drawable.ic_new);

        // Admins see the delete marker once votes reach -5 or lower: -5 shows it, -4 hides it.
        if (mHelperOfflineDaten.isAdmin()) {
            if (mFrage.getVotes() <= -5)
                holder.ImageView_Löschen.setVisibility(View.VISIBLE);
            else
                holder.ImageView_Löschen.setVisibility(View.GONE);
            // Admins' votes are not recorded, so a reused row opens its buttons again.
            holder.ImageButton_Votes_minus.setEnabled(true);
            holder.ImageButton_Votes_plus.setEnabled(true);
            holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
            holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
        }
        else {
            // Non-admins never see the delete marker. Their buttons follow the vote that
            // HelperOfflineDaten has stored for this question.
            holder.ImageView_Löschen.setVisibility(View.GONE);

            int isVoted=mHelperOfflineDaten.isVoted(mFrage);
            // Every branch sets both enabled states and both images, because a recycled holder may
            // still carry the locked state that a vote handler left for another question.
            if (isVoted == HelperOfflineDaten.DOWNVOTED)
            {
                holder.ImageButton_Votes_minus.setEnabled(false);
                holder.ImageButton_Votes_plus.setEnabled(false);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
            }
            else if(isVoted == HelperOfflineDaten.UPVOTED)
            {
                holder.ImageButton_Votes_minus.setEnabled(false);
                holder.ImageButton_Votes_plus.setEnabled(false);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
            }
            else
            {
                holder.ImageButton_Votes_minus.setEnabled(true);
                holder.ImageButton_Votes_plus.setEnabled(true);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
            }
        }


        // Setzt die hintergrundfarbe des Fragen-Objektes (ViewHolder), abhängig davon ob es schon selektiert ist oder nicht
        if(!selected.contains(position)) //Fragt ab, ob das aktuelle ViewHolder Objekt selektiert ist
            holder.LinearLayout_RootView.setBackgroundColor(Color.WHITE); //Nicht selektiert -> BG -> Weiß
        else
            holder.LinearLayout_RootView.setBackgroundResource(R.color.fbutton_color_emerald); //Selektiert -> BG -> Grün
    }


    @Override
    public int getItemCount() {
        return FagenListe.size();
    }

    /**
     * Clears the list object passed to the constructor or to updateFagenListe, not a copy, and the
     * selection.
     */
    public void clearFagenListe() {
        // The list must support clear(); a fixed-size list such as one from Arrays.asList throws
        // UnsupportedOperationException here.
        FagenListe.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public List<Frage> getFagenListe(){
        // Returns the live list, not a copy, so changes made to it only show after a notify call.
        return  FagenListe;
    }

    public void updateFagenListe(List<Frage> myFagenListet){
        FagenListe = myFagenListet;
        // Stored positions refer to the old list, so the selection is dropped along with it.
        selected.clear();
        notifyDataSetChanged();
    }

    //Setzt den OnItemClickListener, damit die Activity auf klicke auf das View reagieren kann
    public void SetOnItemClickListener(final AdapterRecyclerView_Fragen.OnItemClickListener mItemClickListener) {
        // The vote handlers do nothing while this is null.
        this.mItemClickListener=mItemClickListener;
    }

}
