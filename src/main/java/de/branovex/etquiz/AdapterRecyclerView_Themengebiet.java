/*
 * Fills a RecyclerView with one row per topic, showing its name, image and progress. Each bind
 * reads the solved count for the topic's name from the offline helper and turns it into a
 * percentage of the topic's active questions. It then shows either a ring with that percentage or
 * a finished icon. The topic image loads in the background and is written only if the row still
 * shows that file. Taps go to the listener set by SetOnItemClickListener.
 */
package de.branovex.etquiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;

import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.Themengebiet;
import de.branovex.etquiz.views.CircularProgressBar;

import java.util.Collections;
import java.util.List;

class AdapterRecyclerView_Themengebiet extends RecyclerView.Adapter<AdapterRecyclerView_Themengebiet.ViewHolder>
{
	/**
	 * Starts empty so getItemCount is 0 until a list is given; the constructor and
	 * updateThemengebietListe store the caller's list by reference, without copying it.
	 */
	private List<Themengebiet> ThemenListet = Collections.emptyList();
	private Context Context;
	/**
	 * Built once from the adapter's context and queried on every bind, so solved counts are reread
	 * each time a row is drawn.
	 */
	private HelperOfflineDaten mHelperOfflineDaten;

	
	public AdapterRecyclerView_Themengebiet(List<Themengebiet> mThemenListet, Context mContext)
	{
		this.ThemenListet = mThemenListet;
		this.Context = mContext;
		this.mHelperOfflineDaten = new HelperOfflineDaten(mContext);
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		protected ImageView ImageView_abgeschlossen;
		protected RelativeLayout RelativeLayout_Root;
		protected CircularProgressBar CircularProgressBar_Prozent;
		protected TextView TextView_Prozent;
		protected TextView TextView_Anzahl_Fragen;
		protected TextView TextView_Themengebiet;
		protected ImageView ImageView_Themengebiet;
		
		
		public ViewHolder(View mView) 
		{
			super(mView);
			this.ImageView_abgeschlossen = mView.findViewById(R.id.item_themengebiete_ImageView_abgeschlossen);
			this.RelativeLayout_Root = mView.findViewById(R.id.item_themengebiete_RelativeLayout_Root);
			this.CircularProgressBar_Prozent = mView.findViewById(R.id.item_themengebiete_CircularProgressBar_Prozent);
			this.TextView_Prozent = mView.findViewById(R.id.item_themengebiete_TextView_Prozent);
			this.TextView_Anzahl_Fragen = mView.findViewById(R.id.item_themengebiete_textView_Anzahl_Fragen);
			this.TextView_Themengebiet = mView.findViewById(R.id.item_themengebiete_textView_Thema);
			this.ImageView_Themengebiet = mView.findViewById(R.id.item_themengebiete_imageView_Thema);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_themengebiete, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		final Themengebiet mThemengebiet = ThemenListet.get(position);
		// The question count label is hidden on every bind and not shown again anywhere in this
		// adapter.
		holder.TextView_Anzahl_Fragen.setVisibility(View.INVISIBLE);
		
		int AktiveFragen = mThemengebiet.getAnzahlAktiveFragen();
		int gelösteFragen = mHelperOfflineDaten.getAnzahlGeloesteFragen(mThemengebiet.getName());
		// Float division, then truncation: 5 solved of 20 active gives 0.25 * 100 = 25. With 0
		// active questions, 0 solved gives NaN, cast to 0, while any solved count gives infinity,
		// cast to Integer.MAX_VALUE, which takes the finished branch.
		int Prozent = (int)(((float)gelösteFragen/AktiveFragen)*100.0d);
		
		// Both branches set all three views, because a reused row may still carry the other state.
		if(Prozent >= 100)
		{
			holder.ImageView_abgeschlossen.setVisibility(View.VISIBLE);
			holder.CircularProgressBar_Prozent.setVisibility(View.GONE);
			holder.TextView_Prozent.setVisibility(View.GONE);
		}
		else
		{
			holder.ImageView_abgeschlossen.setVisibility(View.GONE);
			holder.CircularProgressBar_Prozent.setVisibility(View.VISIBLE);
			holder.TextView_Prozent.setVisibility(View.VISIBLE);
			holder.CircularProgressBar_Prozent.setMax(100);
			holder.CircularProgressBar_Prozent.setProgress(Prozent);
			holder.TextView_Prozent.setText(Prozent + "%");
		}
		
		
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		holder.TextView_Themengebiet.setText("" + mThemengebiet.getName());
		
		final ParseFile imageFile = mThemengebiet.getParseFile();
		// The row remembers whose image it shows, so a load that ends after the row was reused
		// for another topic is dropped.
		holder.ImageView_Themengebiet.setTag(imageFile);
		if(imageFile != null)
		{
			imageFile.getDataInBackground(new GetDataCallback()
			{
				@Override
				public void done(byte[] imageData, ParseException e)
				{
					if (holder.ImageView_Themengebiet.getTag() != imageFile)
						return;
					if (e == null)
					{
						Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
						holder.ImageView_Themengebiet.setImageBitmap(bmp);
					}
					else
					{
						holder.ImageView_Themengebiet.setImageResource(R.drawable.ic_loading_hq);
					}
					
				}
			});
			// The placeholder shows while the load runs; the same drawable also stands for a
			// failed load and for a topic without a file.
			holder.ImageView_Themengebiet.setImageResource(R.drawable.ic_loading_hq);
		}
		else
		{
			holder.ImageView_Themengebiet.setImageResource(R.drawable.ic_loading_hq);
		}
		
		//RelativeLayout im Item wurde gedrückt
		holder.RelativeLayout_Root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Without a listener a tap does nothing; the position passed is the one captured
				// at this bind.
				if (mItemClickListener != null)
				{
					mItemClickListener.onItemClick(position, mThemengebiet);
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
        return ThemenListet.size();
    }
	
	/**
	 * Every visible row is rebound, so progress is recomputed for all of them.
	 */
	public void updateThemengebietListe(List<Themengebiet> myThemengebietListet)
	{
		ThemenListet = myThemengebietListet;
		notifyDataSetChanged();
		
	}
	
	
	
	//---------- OnItemClickListener für das Themengebiet-Element ----------//
		
	public interface OnItemClickListener
	{
		void onItemClick(int position, Themengebiet mThemengebiet);
	}
	/**
	 * Holds one listener; a later SetOnItemClickListener call replaces it, and null turns taps
	 * off.
	 */
	private OnItemClickListener mItemClickListener;
	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener)
	{
		this.mItemClickListener = mItemClickListener;
	}


}
