/*
 * Shows a list of answer strings in a RecyclerView, one item_forumantwort row per string. The list
 * is set in the constructor and replaced with updateAntwortenListe, which rebinds every row. Row
 * taps go to the listener registered with SetOnItemClickListener, but only on holders built while
 * HelperOfflineDaten reports an admin.
 */
package de.branovex.etquiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.branovex.etquiz.objekte.HelperOfflineDaten;

import java.util.Collections;
import java.util.List;

class AdapterRecyclerView_Antworten extends RecyclerView.Adapter<AdapterRecyclerView_Antworten.ViewHolder> {


    //Liste mit allen Antworten
    private List<String> AntwortenListe = Collections.emptyList();
    private Context context;
    private OnItemClickListener mItemClickListener;
    private HelperOfflineDaten mHelperOfflineDaten;


    /**
     * The helper is created here, before any ViewHolder exists, because each ViewHolder
     * constructor reads it to decide whether its row reacts to taps.
     */
    public AdapterRecyclerView_Antworten(List<String> mAntwortenListet, Context mContext) {
        AntwortenListe = mAntwortenListet;
        context = mContext;
        mHelperOfflineDaten = new HelperOfflineDaten(context);
    }


    @Override
    public AdapterRecyclerView_Antworten.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forumantwort, parent, false);
        return new AdapterRecyclerView_Antworten.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerView_Antworten.ViewHolder holder, final int position) {

        final String Antworte = AntwortenListe.get(position);
        holder.TextView_AntwortText.setText(Antworte);

    }

    public int getItemCount() {
        return AntwortenListe.size();
    }


    /**
     * Swaps the backing list reference and rebinds every visible row; the passed list is held
     * directly, so later changes to it appear on the next bind.
     */
    public void updateAntwortenListe(List<String> mAntwortenListe) {
        AntwortenListe = mAntwortenListe;
        this.notifyDataSetChanged();
    }

    /**
     * Can be set at any time; the click handlers read the field when a tap happens, so a listener
     * set after rows exist still receives their clicks.
     */
    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }




    /**
     * View Holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout LinearLayout_Root;
        protected TextView TextView_AntwortText;


        public ViewHolder(View mView) {
            super(mView);
            LinearLayout_Root = mView.findViewById(R.id.item_forumantwort_LinearLayout_Root);
            TextView_AntwortText = mView.findViewById(R.id.item_forumantwort_TextView_AntwortText);

            // The admin check runs once per holder; because RecyclerView reuses holders, a change
            // in admin status only affects rows whose holders are created afterwards.
            if (mHelperOfflineDaten.isAdmin()) {

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(getAdapterPosition(), AntwortenListe.get(getAdapterPosition()));
                        }
                    }
                });
            } else {
                LinearLayout_Root.setClickable(false);
            }
        }
    }

    /**
     * Item Click Listener
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String antwort);
    }
}
