/*
 * Shows forum questions in a RecyclerView, each row with text, vote count, date, answer count and
 * vote buttons on a random background colour. The colors list holds one colour per question,
 * index-aligned with ForumFrageListet and rebuilt whenever the list is set, while selected holds
 * at most one position marked by an admin long-press. onBindViewHolder turns admin status and the
 * stored vote from HelperOfflineDaten into button states, and the ViewHolder's handlers report row
 * taps and votes through OnItemClickListener.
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

import de.branovex.etquiz.objekte.ForumFrage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class AdapterRecyclerView_Forum extends RecyclerView.Adapter<AdapterRecyclerView_Forum.ViewHolder> {


    //Array mit allen Fragen
    private List<ForumFrage> ForumFrageListet = Collections.emptyList();
    private Context Context;
    private OnItemClickListener mItemClickListener;
    /**
     * Positions chosen by an admin long-press; the long-press handler keeps it at zero or one
     * entry, and onBindViewHolder paints a listed row emerald instead of its random colour.
     */
    private final ArrayList<Integer> selected = new ArrayList<Integer>();
    /**
     * Background colours indexed like ForumFrageListet; onBindViewHolder and the row click read
     * colors.get(position), so it has to stay the same length as the list.
     */
    private final ArrayList<Integer> colors = new ArrayList<Integer>();
    private HelperOfflineDaten mHelperOfflineDaten;


    public AdapterRecyclerView_Forum(List<ForumFrage> mForumFrageListet, Context mContext) {
        ForumFrageListet = mForumFrageListet;
        Context = mContext;
        mHelperOfflineDaten = new HelperOfflineDaten(mContext);

        // One colour per question is generated up front, so a row keeps its colour across rebinds
        // and scrolling instead of getting a new one on each bind.
        colors.clear();
        for (ForumFrage frage : ForumFrageListet) {
            colors.add(randomColor_v3());
        }

    }

    /**
     * Each channel is a random 0..255 value plus the black channel, which is 0, divided by 1.8 and
     * truncated, so channels range 0..141 and colours stay dark; for example, nextInt returning
     * 200 gives 200 / 1.8 = 111.1, stored as 111.
     */
    public int randomColor_v3() {
        Random mRandom = new Random();
        int baseRed = Color.red(Color.BLACK);
        int baseGreen = Color.green(Color.BLACK);
        int baseBlue = Color.blue(Color.BLACK);
        int red = (int) ((mRandom.nextInt(256) + baseRed) / 1.8f);
        int green = (int) ((mRandom.nextInt(256) + baseGreen) / 1.8f);
        int blue = (int) ((mRandom.nextInt(256) + baseBlue) / 1.8f);
        return Color.rgb(red, green, blue);
    }


    @Override
    public AdapterRecyclerView_Forum.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forumfragen, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerView_Forum.ViewHolder holder, final int position) {

        final ForumFrage mForumFrage = ForumFrageListet.get(position);
        holder.TextView_Frage.setText(mForumFrage.getFragentext());
        holder.TextView_Votes.setText("" + mForumFrage.getVotes());
        // getUpdatedAt is formatted with the device locale's default date and time style.
        holder.TextView_Datum.setText("" + DateFormat.getDateTimeInstance().format(mForumFrage.getUpdatedAt()));
        holder.TextView_AnzahlAntworten.setText("" + mForumFrage.getAnzahlAntworten());

        // Admin sieht Löschen-Symbol bei Votes <= -5
        // User mit Admin dürfen hier kein Vote machen
        if (mHelperOfflineDaten.isAdmin()) {
            if (mForumFrage.getVotes() <= ActivityForum.NEGATIV_VOTES)
                holder.ImageView_Löschen.setVisibility(View.VISIBLE);
            else
                holder.ImageView_Löschen.setVisibility(View.GONE);
            // Admins' votes are not recorded, so a reused row opens its buttons again.
            holder.ImageButton_Votes_minus.setEnabled(true);
            holder.ImageButton_Votes_plus.setEnabled(true);
            holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
            holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
        } else { //User darf Voten
            holder.ImageView_Löschen.setVisibility(View.GONE);
            //Button anpassen für Voting
            int wasVoted = mHelperOfflineDaten.isVoted(mForumFrage);

            if (wasVoted == HelperOfflineDaten.DOWNVOTED) {
                holder.ImageButton_Votes_minus.setEnabled(false);
                holder.ImageButton_Votes_plus.setEnabled(false);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
            } else if (wasVoted == HelperOfflineDaten.UPVOTED) {
                holder.ImageButton_Votes_minus.setEnabled(false);
                holder.ImageButton_Votes_plus.setEnabled(false);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
            } else {
                holder.ImageButton_Votes_minus.setEnabled(true);
                holder.ImageButton_Votes_plus.setEnabled(true);
                holder.ImageButton_Votes_plus.setImageResource(R.drawable.ic_hoch);
                holder.ImageButton_Votes_minus.setImageResource(R.drawable.ic_runter);
            }
        }


        // Both branches set the background, so a reused holder never keeps the emerald of a row
        // that was selected before.
        if (!selected.contains(position)) {
            holder.LinearLayout_RootView.setBackgroundColor(colors.get(position));
        } else {
            holder.LinearLayout_RootView.setBackgroundResource(R.color.fbutton_color_emerald);
        }


    }


    public int getItemCount() {
        return ForumFrageListet.size();
    }


    /**
     * colors is rebuilt for the new list before notifying, so every row gets a fresh random colour
     * and colors.get(position) matches the new size.
     */
    public void updateForumFragetListe(List<ForumFrage> mForumFrageListet) {
        ForumFrageListet = mForumFrageListet;
        //Zufallsfarben für Items
        colors.clear();
        for (ForumFrage frage : ForumFrageListet) {
            colors.add(randomColor_v3());
        }
        this.notifyDataSetChanged();
    }

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * View Holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView TextView_Frage;
        protected TextView TextView_Votes;
        protected TextView TextView_AnzahlAntworten;
        protected TextView TextView_Datum;
        protected ImageView ImageView_Löschen;
        protected ImageButton ImageButton_Votes_plus;
        protected ImageButton ImageButton_Votes_minus;
        protected LinearLayout LinearLayout_RootView;


        public ViewHolder(View mView) {
            super(mView);
            LinearLayout_RootView = mView.findViewById(R.id.item_forumfragen_LinearLayout_RootView);
            ImageButton_Votes_minus = mView.findViewById(R.id.item_forumfragen_imageButton_minus);
            ImageButton_Votes_plus = mView.findViewById(R.id.item_forumfragen_imageButton_plus);
            ImageView_Löschen = mView.findViewById(R.id.item_forumfragen_ImageView_löschen);
            TextView_AnzahlAntworten = mView.findViewById(R.id.item_forumfragen_textView_AnzahlAntworten);
            TextView_Datum = mView.findViewById(R.id.item_forumfragen_textView_Datum);
            TextView_Frage = mView.findViewById(R.id.item_forumfragen_textView_Frage);
            TextView_Votes = mView.findViewById(R.id.item_forumfragen_textView_Votes);

            // getAdapterPosition is read at tap time, so the reported question and colour follow
            // the row even if items moved since it was bound.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getAdapterPosition(), ForumFrageListet.get(getAdapterPosition()), colors.get(getAdapterPosition()));
                    }
                }
            });


            // The long-press handler is only installed on holders created while the user is an
            // admin.
            if (mHelperOfflineDaten.isAdmin()) {

                mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The row turns emerald at once; when the press deselects this same row,
                        // the notifyItemChanged below rebinds it and restores its random colour.
                        LinearLayout_RootView.setBackgroundResource(R.color.fbutton_color_emerald);
                        // Trace: with nothing selected, pressing row 2 stores [2]; pressing row 5
                        // then stores [5] and rebinds row 2 back to its colour; pressing row 5
                        // again empties the list and rebinds row 5.
                        if (selected.isEmpty()) {
                            selected.add(getAdapterPosition());
                        } else {
                            int oldSelected = selected.get(0);
                            if (oldSelected == getAdapterPosition()) {
                                selected.clear();
                            } else {
                                selected.clear();
                                selected.add(getAdapterPosition());

                            }
                            notifyItemChanged(oldSelected);
                        }
                        // Returning true consumes the long-press so the ordinary click listener
                        // does not also fire.
                        return true;
                    }
                });
            }

            //Votes-runterdrücken
            ImageButton_Votes_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {


                        // The new count comes from the number shown in TextView_Votes, which
                        // onBindViewHolder filled from getVotes, so a displayed 3 becomes 2; the
                        // text is updated before the listener is told.
                        int NewVote = Integer.parseInt(TextView_Votes.getText().toString());
                        NewVote--;
                        TextView_Votes.setText("" + NewVote);
                        mItemClickListener.onVoteChange(false, NewVote, ForumFrageListet.get(getAdapterPosition()));

                        // Both buttons are locked after a vote, matching the state
                        // onBindViewHolder shows for a stored vote, until the row is bound again.
                        ImageButton_Votes_minus.setEnabled(false);
                        ImageButton_Votes_plus.setEnabled(false);
                        ImageButton_Votes_plus.setImageResource(R.drawable.ic_upvoid);
                    }
                }
            });

            //Votes-hochdrücken
            ImageButton_Votes_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {


                        // Same flow as the minus button with the count raised by one, so a
                        // displayed 3 becomes 4.
                        int NewVote = Integer.parseInt(TextView_Votes.getText().toString());
                        NewVote++;
                        TextView_Votes.setText("" + NewVote);
                        mItemClickListener.onVoteChange(true, NewVote, ForumFrageListet.get(getAdapterPosition()));

                        ImageButton_Votes_minus.setEnabled(false);
                        ImageButton_Votes_plus.setEnabled(false);
                        ImageButton_Votes_minus.setImageResource(R.drawable.ic_downviod);
                    }
                }
            });


        }
    }


    /**
     * Item Click Listener
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ForumFrage mForumFrage, int FarbeHintergrund);

        /**
         * isUp gives the direction, NewVoteNumber the count already shown in the row, and
         * mForumFrage the question at the holder's current position.
         */
        void onVoteChange(boolean isUp, int NewVoteNumber, ForumFrage mForumFrage);
    }
}
