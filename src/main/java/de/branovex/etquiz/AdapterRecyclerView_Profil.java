package de.branovex.etquiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;
import de.branovex.etquiz.objekte.Themengebiet;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the per-topic rows on the profile: points, success rate as a bar and percentage, and
 * a click passed to the listener.
 */
class AdapterRecyclerView_Profil extends RecyclerView.Adapter<AdapterRecyclerView_Profil.ViewHolder> {
    private List<Themengebiet> ThemenListet = Collections.emptyList(); // Liste von Objekten der Kalssen Themengebiet
    private HelperOnlineDaten mHelperOnlineDaten;
    private HelperOfflineDaten mHelperOfflineDaten;
    private Context Context;
    private OnItemClickListener mItemClickListener; // Feld um Themen-View und Activity zu verknüpfewn

    //View Holder fuer RecicklerView V7 Library
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout RelativeLayout_Root;
        protected ProgressBar ProgressBar_Erfolgsquote;
        protected TextView TextView_Erfolgsquote;
        protected TextView TextView_Themengebiet;
        protected TextView TextView_Punkte;

        public ViewHolder(View mView) {
            super(mView);
            RelativeLayout_Root=mView.findViewById(R.id.item_Profil_LinearLayout_Root);
            ProgressBar_Erfolgsquote = mView.findViewById(R.id.item_Profil_ProgressBar_Erfolgsquote);
            TextView_Erfolgsquote = mView.findViewById(R.id.item_Profil_TextView_Erfolgsquote);
            TextView_Themengebiet = mView.findViewById(R.id.item_Profil_TextView_Thema);
            TextView_Punkte = mView.findViewById(R.id.item_Profil_TextView_Punkte);
        }
    }

    //Objekte zum verknuepfen mit Activity und Themen-View
    public interface OnItemClickListener {
        void onItemClick(int position, Themengebiet mThemengebiet);
    }

    /*
   Adapter Modellierungen
    */
    public AdapterRecyclerView_Profil(List<Themengebiet> mThemenListet, Context mContext) {
        this.ThemenListet = mThemenListet;
        this.Context = mContext;
        mHelperOnlineDaten=new HelperOnlineDaten(Context);
        mHelperOfflineDaten=new HelperOfflineDaten(Context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Erstelle ein neues View für die Themenliste aus dme Layout: item_profil
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profil, parent, false);

        //Gibt neuen View Holder für dieses Themenlisten-View zurück
        return new AdapterRecyclerView_Profil.ViewHolder(v);
    }

    //Befüllt den View-Holder mit den Daten des Themengebiets an der Position
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Holt mit der Position das Themen-Objekt aus der Liste
        final Themengebiet mThemengebiet = ThemenListet.get(position);
        holder.TextView_Themengebiet.setText(mThemengebiet.getName());

        // Points and the solved count are both looked up by the topic's name.
        int Punkte_Thema=mHelperOfflineDaten.getPuntestand(mThemengebiet.getName());
        int AnzahlGeloeste_Thema=mHelperOfflineDaten.getAnzahlGeloesteFragen(mThemengebiet.getName());
        // Each solved question is counted as worth at most 100 points. For example, 3 solved and
        // 250 points gives 250*100/300 = 83 after integer division.
        int maxPunte_Thema=AnzahlGeloeste_Thema *100;
        int Prozent=0;

        // With no solved questions the rate stays 0%, which avoids dividing by zero.
        if(maxPunte_Thema>0)
            Prozent=(Punkte_Thema*100)/(maxPunte_Thema) ;

        // With a maximum of 100, the progress value equals the percentage shown.
        holder.ProgressBar_Erfolgsquote.setMax(100);
        holder.ProgressBar_Erfolgsquote.setProgress(Prozent);
        holder.TextView_Erfolgsquote.setText(Prozent+"%");
        holder.TextView_Punkte.setText(Punkte_Thema+"");
        holder.RelativeLayout_Root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at click time, so setting it after binding still works.
                // The position is the one captured when the row was bound.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position,mThemengebiet);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return ThemenListet.size();
    }

    //Setzt den OnItemClickListener, damit die Activity auf klicke auf das View reagieren kann
    public void SetOnItemClickListener(final AdapterRecyclerView_Profil.OnItemClickListener mItemClickListener) {
        //verbinden der View mit einem Activity-Objekt
        this.mItemClickListener=mItemClickListener;
    }

}
