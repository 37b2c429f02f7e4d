/*
 * Lists solved questions, one row each, showing the question, correct answer, topic, points earned
 * and vote count. onBindViewHolder fills each row and uses HelperOfflineDaten to decide, from
 * admin status and the stored vote, which vote buttons are enabled. The vote buttons in each
 * ViewHolder change the shown count by one and pass the new total with its Frage to the listener
 * set through SetOnItemClickListener. Whether the vote controls appear at all depends on that
 * listener being set when the row is bound.
 */
package de.branovex.etquiz;

import android.content.Context;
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

import java.util.Collections;
import java.util.List;

class AdapterRecyclerView_GeloesteFragen extends RecyclerView.Adapter<AdapterRecyclerView_GeloesteFragen.ViewHolder> {
    private List<Frage> FagenListe = Collections.emptyList(); // Liste von Objekten der Kalssen Frage

    /**
     * Answers isAdmin and isVoted during binding; it is built once from the constructor's Context,
     * which is not kept.
     */
    private HelperOfflineDaten mHelperOfflineDaten;

    private AdapterRecyclerView_GeloesteFragen.OnItemClickListener mItemClickListener; // Feld um Fragen-View und Activity zu verknüpfewn

    //Interface Modellierungen
    //Objekte zum verknuepfen mit Activity und Fragen-View
    public interface OnItemClickListener {
        /**
         * vote is the new total already written into the row; going_up gives the direction.
         */
        void onVoteChange(boolean going_up, int vote,Frage mFrage);
    }

    //View Holder fuer RecicklerView V7 Library
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView TextView_Frage;
        protected TextView TextView_Themengebiet;
        protected TextView TextView_Richtige_Antwort;
        protected TextView TextView_Punkte;
        protected TextView TextView_Votes;
        /**
         * Holds the vote controls, shown only if a listener was set when the row was bound.
         */
        protected LinearLayout LinearLayout_Votes;
        protected ImageButton ImageButton_Votes_minus;
        protected ImageButton ImageButton_Votes_plus;
        protected ImageView ImageView_geloest;

        public ViewHolder(View mView) {
            super(mView);
            LinearLayout_Votes=mView.findViewById(R.id.item_allegeloestenfragen_LinearLayout_Votes);
            TextView_Votes=mView.findViewById(R.id.item_allegeloestenfragen_textView_Votes);
            ImageButton_Votes_minus=mView.findViewById(R.id.item_allegeloestenfragen_imageButton_minus);
            ImageButton_Votes_plus=mView.findViewById(R.id.item_allegeloestenfragen_imageButton_plus);
            TextView_Themengebiet=mView.findViewById(R.id.item_allegeloestenfragen_textView_Themengebiet);
            TextView_Richtige_Antwort=mView.findViewById(R.id.item_allegeloestenfragen_textView_Richtige_Antwort);
            TextView_Frage=mView.findViewById(R.id.item_allegeloestenfragen_textView_Frage);
            TextView_Punkte=mView.findViewById(R.id.item_allegeloestenfragen_textView_Punkte);
            ImageView_geloest=mView.findViewById(R.id.item_allegeloestenfragen_imageView_geloest);
            // Reads the shown count and lowers it by one, so "0" becomes -1, then writes it back
            // and reports it. It then locks both buttons and greys the up arrow, so the row takes
            // one vote until it is rebound.
            ImageButton_Votes_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verbinden der View mit einem Activity-Objekt
                    if (mItemClickListener != null) {
                        int vote =Integer.parseInt(TextView_Votes.getText().toString());
                        vote=vote-1;
                        TextView_Votes.setText(vote+"");
                        mItemClickListener.onVoteChange(false,vote,FagenListe.get(getAdapterPosition()));
                        ImageButton_Votes_minus.setEnabled(false);
                        ImageButton_Votes_plus.setEnabled(false);
                        ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                    }
                }
            });

            // Same as the minus handler in the other direction: "0" becomes 1 and the down arrow
            // is greyed.
            ImageButton_Votes_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verbinden der View mit einem Activity-Objekt
                    if (mItemClickListener != null) {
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
    public AdapterRecyclerView_GeloesteFragen(List<Frage> mFagenListet, Context mContext) {
        // Kept by reference; the adapter works on the caller's list, not a copy.
        FagenListe = mFagenListet;
        mHelperOfflineDaten=new HelperOfflineDaten(mContext);
    }

    @Override
    public AdapterRecyclerView_GeloesteFragen.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Erstelle ein neues View für die Fragenliste aus dme Layout: item_allegeloestenfragen
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allegeloestenfragen, parent, false);

        //Gibt neuen View Holder für dieses Fragenlisten-View zurück
        return new AdapterRecyclerView_GeloesteFragen.ViewHolder(v);
    }

    //Befüllt den View-Holder mit den Daten der Frage an der Position
    @Override
    public void onBindViewHolder(final AdapterRecyclerView_GeloesteFragen.ViewHolder holder, final int position) {
        //Holt mit der Position das Fragen-Objekt aus der Liste
        final Frage mFrage = FagenListe.get(position);

        // Each value is joined with an empty string, so a null field shows as the text "null"
        // rather than failing.
        holder.TextView_Frage.setText(""+mFrage.getFragentext());
        holder.TextView_Richtige_Antwort.setText(""+mFrage.getRichtige_Antwort());
        holder.TextView_Themengebiet.setText(""+mFrage.getThemengebiet());
        holder.TextView_Punkte.setText(""+mFrage.getErspielte_Punkte());
        holder.TextView_Votes.setText(""+mFrage.getVotes());

        // Checked on every bind, and SetOnItemClickListener sends no notify. The listener
        // therefore has to be set before rows are bound, or rows already bound keep their vote
        // area hidden until they are rebound.
        if (mItemClickListener != null) {
            holder.LinearLayout_Votes.setVisibility(View.VISIBLE);
        } else {
            holder.LinearLayout_Votes.setVisibility(View.GONE);
        }

        // Admins' votes are not recorded, so their buttons are always open. -1 matches the state
        // after a down vote, 1 after an up vote, and anything else enables both buttons.
        if (!mHelperOfflineDaten.isAdmin()) {
            // Every branch sets both buttons' enabled state and images, since a recycled holder
            // can carry the locked state a click handler left for another question.
            int isVoted=mHelperOfflineDaten.isVoted(mFrage);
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
        } else {
            holder.ImageButton_Votes_minus.setEnabled(true);
            holder.ImageButton_Votes_plus.setEnabled(true);
            holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
            holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
        }

    }


    @Override
    public int getItemCount() {
        return FagenListe.size();
    }


    public void updateFagenListe(List<Frage> mFagenListet){
        // The whole list is redrawn, because old positions may no longer match the new list.
        FagenListe = mFagenListet;
        notifyDataSetChanged();
    }

    //Setzt den OnItemClickListener, damit die Activity auf klicke auf das View reagieren kann
    public void SetOnItemClickListener(final AdapterRecyclerView_GeloesteFragen.OnItemClickListener mItemClickListener) {
        // Affects vote visibility only from the next bind on; the click handlers read it at the
        // moment of the click.
        this.mItemClickListener=mItemClickListener;
    }
}
