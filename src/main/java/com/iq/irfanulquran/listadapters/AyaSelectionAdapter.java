/*
 * Adapter for a list of ayahs in which the row whose ayah index in the Quran equals the selected
 * index shows a playing indicator. Each row shows the ayah number after a dot and the
 * first-language text, drawn in a font chosen from preferences once, when the adapter is built.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class AyaSelectionAdapter extends ArrayAdapter<IQAya> {

	private int resId;
	private LayoutInflater inflater;
	private IQLanguage languageOne,languageTwo;
	private int languageOneIndex,languageTwoIndex;
	private int selectedIndex;
	private Typeface defaultLanguageTypeFace;
	/**
	 * selIndex is compared with each item's index in the whole Quran, not with its list position.
	 * The font comes from the fontface_1 preference (default 0) as a key into fontsMeta, whose
	 * reference is uppercased into fonts/REF.TTF; createFromAsset throws a RuntimeException if
	 * that asset is absent.
	 */
	public AyaSelectionAdapter(Context context, int textViewResourceId,ArrayList<IQAya> objects,int selIndex) {
		super(context, textViewResourceId, objects);
		
		resId=textViewResourceId;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedIndex=selIndex;
		defaultLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(context)
						.getInt("fontface_1", 0)).getReference().toUpperCase()
						+ ".TTF");
	}

	/**
	 * A recycled convertView is reused, but its child views are looked up again on each call
	 * because the holder is not stored on the view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder= new ViewHolder();
		ViewGroup view;
		if (convertView == null) 
		{
			view = (ViewGroup) inflater.inflate(resId,null);
			
		}
		else
		{
			view = (ViewGroup)convertView;
		}
		
		viewHolder.txtAyaIndex=(TextView)view.findViewById(R.id.txt_aya_item_index);
		viewHolder.txtAyaText=(TextView)view.findViewById(R.id.txt_aya_item_aName);
		viewHolder.imgPlayingIndicator=(ImageView)view.findViewById(R.id.img_playing);
		
		
		// Item 7 is shown as ".7".
		viewHolder.txtAyaIndex.setText("."+getItem(position).getIndex());
		viewHolder.txtAyaText.setText(getItem(position).getTextLanguageOne());		
		viewHolder.txtAyaText.setTypeface(defaultLanguageTypeFace);
		
		
		// INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
		// they are selected.
		if(selectedIndex== getItem(position).getAyaIndexInQuran())
		{
			viewHolder.imgPlayingIndicator.setVisibility(ImageView.VISIBLE);			
		}
		else 
		{
			viewHolder.imgPlayingIndicator.setVisibility(ImageView.INVISIBLE);	
		}
		
		// The tag carries the IQAya so click handlers can get the item back from the row.
		view.setTag(getItem(position));
		return view;
	}
	
	public class ViewHolder 
	{
		public TextView txtAyaIndex;
		public TextView txtAyaText;
		public ImageView imgPlayingIndicator;
	}

	/**
	 * An index of 0 only records the index and leaves languageOne at its previous value; a
	 * non-zero index looks the language up in SharedData.languages.
	 */
	public void setLanguageOneIndex(int langOneIndex) {
		languageOneIndex =langOneIndex;
		if(languageOneIndex !=0)
		{
			languageOne =  SharedData.languages.get(languageOneIndex);
		}
	
	}
	public void setLanguageTwoIndex(int langTwoIndex) {
		languageTwoIndex =langTwoIndex;
		if(languageTwoIndex !=0)
		{
			languageTwo =  SharedData.languages.get(languageTwoIndex);
		}
	
	}
}
