/*
 * Lists Themengebiet entries in a RecyclerView, showing each topic's name and its count of new
 * questions in an item_cloud row. Each bind attaches a click handler to the row root that passes
 * the bound position and topic to the listener set through SetOnItemClickListener. The list is
 * fixed at construction; no method replaces it.
 */
package de.branovex.etquiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.branovex.etquiz.objekte.Themengebiet;

import java.util.Collections;
import java.util.List;

class AdapterRecyclerView_Cloud extends RecyclerView.Adapter<AdapterRecyclerView_Cloud.ViewHolder> {


    //Liste mit allen Themengebieten
    private List<Themengebiet> ThemenListet = Collections.emptyList();
    private Context Context;
    private OnItemClickListener mItemClickListener;



    public AdapterRecyclerView_Cloud(List<Themengebiet> mThemenListet, Context mContext) {
        ThemenListet = mThemenListet;
        Context = mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout RelativeLayout_Root;
        protected TextView TextView_Themengebiet;
        protected TextView TextView_neueFragen;


        public ViewHolder(View mView) {
            super(mView);
            RelativeLayout_Root = mView.findViewById(R.id.item_Cloud_LinearLayout_Root);
            TextView_neueFragen = mView.findViewById(R.id.item_Cloud_TextView_neueFragen);
            TextView_Themengebiet = mView.findViewById(R.id.item_Cloud_TextView_Thema);
        }
    }

    @Override
    public AdapterRecyclerView_Cloud.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud, parent, false);
        return new AdapterRecyclerView_Cloud.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerView_Cloud.ViewHolder holder, final int position) {
        // The topic is held in a final local so the click handler created below refers to this
        // bind's item; rebinding the holder replaces that handler with a new one.
        final Themengebiet mThemengebiet = ThemenListet.get(position);
        holder.TextView_Themengebiet.setText(mThemengebiet.getName());
        // Prefixing an empty string turns the int into a String, so TextView uses
        // setText(CharSequence) instead of setText(int), which would treat the number as a
        // resource id.
        holder.TextView_neueFragen.setText(""+mThemengebiet.getAnzahlNeuerFragen());

        //Click auf Layout
        holder.RelativeLayout_Root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be tapped before any listener is registered without
                // failing.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, mThemengebiet);
                }
            }
        });
    }

    public int getItemCount() {
        return ThemenListet.size();
    }


    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Item Click Listener
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Themengebiet mThemengebiet);
    }
}
