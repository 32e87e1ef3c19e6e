/*
 * Adapter for a mixed list of IQAya and IQChapter objects: ayah rows show a reference line with
 * primary and optional secondary text, and chapter rows show the Arabic name and a tasmiah line.
 * The five-argument constructor reads background, text colors, sizes, fonts and display flags from
 * app preferences once, treating preference values as names of color or dimen resources, and
 * getView applies them to each row. The context must be an Activity, and for the five-argument
 * form also an OnListItemLongPressListener, because both casts happen at construction. Ayah rows
 * are registered for the activity's context menu and pass long presses to that listener.
 */
package com.iq.irfanulquran.listadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class AyasListAdapter extends ArrayAdapter<Object> {

	private int resId;
	private LayoutInflater inflater;
	private Activity parentActivity;
	
	private int primaryLanguageIndex,secondaryLanguageIndex;
	private AyahClickListener ayahClickListener;
	AyahLongClickListener ayahLongClickListener;
	OnListItemLongPressListener onListItemLongPressListener;
	private int pageType;
	
	private Typeface primaryLanguageTypeFace,secondaryLanguageTypeFace; 
	
	/**
	 * -1 marks that no color was resolved; getView then keeps the layout's own color.
	 */
	private int primaryLanguageForeground=-1,secondaryLanguageForeground=-1;
	/**
	 * Stays 0 unless its language index is non-zero; values are in pixels.
	 */
	private float primaryLanguageSize,secondaryLanguageSize;
	
	/**
	 * backgroundColor is -1 when the background preference names no color resource.
	 */
	private int itemIndex,backgroundColor;
	 
	private boolean  isToShowSajdah,isToShowRuku,isCenterAlignText;
 
	/**
	 * Sets only the layout, inflater and the activity that getView registers each row with.
	 * Listeners, language indexes and styling keep their field defaults.
	 */
	public AyasListAdapter(Context context, int textViewResourceId,ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		
		resId=textViewResourceId;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentActivity=(Activity)context;
		
	}

	
	/**
	 * A language index of 0 means that language is neither styled nor, for the secondary one,
	 * shown; non-zero indexes select keys such as fontforground_2 and fontsize_2 for index 2.
	 */
	public AyasListAdapter(Context context, int textViewResourceId,ArrayList<Object> objects, int primaryLanaguage, int secondaryLanguage) 
	{
		super(context, textViewResourceId, objects);
		
		resId=textViewResourceId;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentActivity=(Activity)context;
		ayahClickListener = new AyahClickListener();
		ayahLongClickListener = new AyahLongClickListener();
		
		primaryLanguageIndex= primaryLanaguage;
		secondaryLanguageIndex= secondaryLanguage;
		
		onListItemLongPressListener=(OnListItemLongPressListener)context;
		
		String backgroundKey =SharedData.getAppPreferences(context).getString("background");
		
		// getIdentifier returns 0 when no color resource has the preference's name, which leads to
		// the -1 fallback.
		int backgroundResourceId=context.getResources().getIdentifier("com.iq.irfanulquran:color/"+backgroundKey, null, null);
		if(backgroundResourceId !=0)
		{
			// The color resource's string goes through Color.parseColor, which throws
			// IllegalArgumentException for text it cannot parse, such as anything that is neither
			// a #RRGGBB-style value nor a known color name.
			backgroundColor=Color.parseColor(context.getResources().getString(backgroundResourceId));
		}
		else
		{
			backgroundColor=-1;
		}
		
		if(primaryLanguageIndex !=0)
		{
			String  primaryLangColorKey =SharedData.getAppPreferences(context).getString("fontforground_"+primaryLanguageIndex);
			
			int priForegroundColorId=context.getResources().getIdentifier("com.iq.irfanulquran:color/"+primaryLangColorKey, null, null);
			if(priForegroundColorId !=0)
			{
				primaryLanguageForeground=Color.parseColor(context.getResources().getString(priForegroundColorId));
			}
			else
			{
				primaryLanguageForeground=-1;
			}
			
			// Font is picked as in other adapters: fontface_N (default 0) indexes fontsMeta, and
			// the uppercased reference names fonts/REF.TTF in assets.
			primaryLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(context)
							.getInt("fontface_"+primaryLanguageIndex, 0)).getReference().toUpperCase()
							+ ".TTF");
			
			String primaryLanguageSizeKey =SharedData.getAppPreferences(context).getString("fontsize_"+primaryLanguageIndex);
			
			int  primaryLanguageSizeId=context.getResources().getIdentifier("com.iq.irfanulquran:dimen/"+primaryLanguageSizeKey, null, null);
			
			// When no dimen matches, the id is 0 and getDimension throws
			// Resources.NotFoundException, so the preference must name an existing dimen; the
			// result is in pixels, which is why getView sets sizes with COMPLEX_UNIT_PX.
			primaryLanguageSize = context.getResources().getDimension(primaryLanguageSizeId);
		
		}
		 if(secondaryLanguageIndex !=0)
		{
			
			String  secondaryLangColorKey =SharedData.getAppPreferences(context).getString("fontforground_"+secondaryLanguageIndex);
			
			int secForegroundColorId=context.getResources().getIdentifier("com.iq.irfanulquran:color/"+secondaryLangColorKey, null, null);
			if(secForegroundColorId !=0)
			{
				secondaryLanguageForeground = Color.parseColor(context.getResources().getString(secForegroundColorId));
			}
			else
			{
				secondaryLanguageForeground=-1;
			}
			
			String secondaryLanguageSizeKey =SharedData.getAppPreferences(context).getString("fontsize_"+secondaryLanguageIndex);
			
			int  secondaryLanguageSizeId=context.getResources().getIdentifier("com.iq.irfanulquran:dimen/"+secondaryLanguageSizeKey, null, null);
			
			secondaryLanguageSize = context.getResources().getDimension(secondaryLanguageSizeId);
			
			secondaryLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(context)
							.getInt("fontface_"+secondaryLanguageIndex, 0)).getReference().toUpperCase()
							+ ".TTF");
		}
		 
			// These flags are read only here, so a changed preference takes effect with a new
			// adapter.
			isToShowSajdah =SharedData.getAppPreferences(context).getBoolean("issajdah");
			isToShowRuku=SharedData.getAppPreferences(context).getBoolean("isrukus");
			isCenterAlignText = SharedData.getAppPreferences(context).getBoolean("iscenter");
	}

	

	/**
	 * Each call inflates a fresh row and ignores convertView, so a row whose secondary view was
	 * removed is never reused for an ayah that needs it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		ViewGroup view=null;
		ViewHolder viewHolder= new ViewHolder();
		
		if(getItem(position) instanceof IQAya)
		{
			IQAya gotAyaFromArray = (IQAya)getItem(position);
			
			view = (ViewGroup) inflater.inflate(resId,null);
			
			viewHolder.txtAyaIndex=(TextView)view.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
			viewHolder.txtAyaPrimaryTitle=(TextView)view.findViewById(R.id.txt_chapter_aya_item_primaryText);
			viewHolder.txtAyaSecondaryTitle=(TextView)view.findViewById(R.id.txt_chapter_aya_item_secondaryText);
			
			view.setTag(getItem(position));
			
			String rukuText="";
			
			if(gotAyaFromArray.getIsruku()!=0 && isToShowRuku)
			{
				rukuText = "RUKU-"+ gotAyaFromArray.getIsruku();
			}
			
			String sajdaText="";
			if(gotAyaFromArray.getIssajda() !=0 && isToShowSajdah)
			{
				sajdaText ="SAJDAH-"+ gotAyaFromArray.getIssajda();
			}
			
			// Sajdah 1, ruku 3, chapter 2, ayah 5 with both flags on gives "SAJDAH-1 RUKU-3 2:5";
			// with both off it gives "  2:5" with two leading spaces.
			String completeIndexString= sajdaText+" "+rukuText+" "+gotAyaFromArray.getChapterIndex()+":"+gotAyaFromArray.getIndex();
			
			viewHolder.txtAyaIndex.setText(""+completeIndexString);
			viewHolder.txtAyaPrimaryTitle.setText(""+gotAyaFromArray.getTextLanguageOne());
			
			viewHolder.txtAyaSecondaryTitle.setText(""+gotAyaFromArray.getTextLanguageTwo());
			
			if(primaryLanguageIndex !=0)
			{
				
				if(isCenterAlignText)
				{
					viewHolder.txtAyaPrimaryTitle.setGravity(Gravity.CENTER);
				}
				if(primaryLanguageForeground!=-1)
				{
					viewHolder.txtAyaPrimaryTitle.setTextColor(primaryLanguageForeground);
				}
				
				if(primaryLanguageSize>0)
				{
					viewHolder.txtAyaPrimaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryLanguageSize);
				}
				
				if (primaryLanguageTypeFace != null) {
					viewHolder.txtAyaPrimaryTitle.setTypeface(primaryLanguageTypeFace);
				}
			}
			
			 
			if(secondaryLanguageIndex !=0)
			{
				
				if(isCenterAlignText)
				{
					viewHolder.txtAyaSecondaryTitle.setGravity(Gravity.CENTER);
				}
				
				viewHolder.txtAyaSecondaryTitle.setText(((IQAya)getItem(position)).getTextLanguageTwo());
				
				
				if(secondaryLanguageTypeFace !=null)
				{
					viewHolder.txtAyaSecondaryTitle.setTypeface(secondaryLanguageTypeFace);
				}
				
				if(secondaryLanguageForeground !=-1)
				{
					viewHolder.txtAyaSecondaryTitle.setTextColor(secondaryLanguageForeground);
				}
				if(secondaryLanguageSize !=0)
				{
					viewHolder.txtAyaSecondaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryLanguageSize);
				}
			}
			else
			{	view.removeView(view.findViewById(R.id.txt_chapter_aya_item_secondaryText));
				
			}
			
			
			// Because the long-click listener returns false, a long press first notifies the
			// activity and then still opens this context menu.
			parentActivity.registerForContextMenu(view);
			view.setTag(getItem(position));
			view.setOnClickListener(ayahClickListener);
			view.setOnLongClickListener(ayahLongClickListener);
			
		
		}
		
		if(getItem(position) instanceof IQChapter)
		{
			view=(ViewGroup)inflater.inflate(R.layout.part_sura_item, null);
			
			TextView txtTitle= (TextView)view.findViewById(R.id.txt_part_sura_item_title);
			TextView txtTasmiha= (TextView)view.findViewById(R.id.txt_part_sura_item_tasmiha);						
			
			txtTitle.setText(""+((IQChapter)getItem(position)).getArabicName());
			String tasmiha=null;
			// The secondary language's tasmiah wins when set, else the primary's; with neither,
			// concatenation shows the text "null".
			if(primaryLanguageIndex>0)
			{
				tasmiha=SharedData.languages.get(primaryLanguageIndex).getTasmiah();
			}
			if(secondaryLanguageIndex !=0)
			{
				tasmiha=SharedData.languages.get(secondaryLanguageIndex).getTasmiah();
			}
			
			txtTasmiha.setText(""+tasmiha);
			
			if(primaryLanguageIndex >0)
			{
				
				if(primaryLanguageForeground!=-1)
				{
					txtTasmiha.setTextColor(primaryLanguageForeground);
					txtTitle.setTextColor(primaryLanguageForeground);
					
				}
			}
		}
		
		// Applied to both ayah and chapter rows.
		if(backgroundColor!=-1)
		{
			view.setBackgroundColor(backgroundColor);
		}
			
		return view;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
 
	public class ViewHolder 
	{
		public TextView txtAyaIndex;
		public TextView txtAyaPrimaryTitle;
		public TextView txtAyaSecondaryTitle;
	}
	
	
	private class AyahClickListener implements  View.OnClickListener 
	{	
		@Override
		public void onClick(View v) 
		{
			IQAya selectedAya = (IQAya)v.getTag();
			
			if(selectedAya != null)
			{
				SharedData.getAppPreferences(getContext()).getBoolean("isrestore");
			}
		}
		
	}
	
	private class AyahLongClickListener implements  View.OnLongClickListener 
	{

		@Override
		public boolean onLongClick(View v) 
		{
			onListItemLongPressListener.onListItemLongPress(v);
			// Returning false leaves the long press unconsumed, so the view goes on to show its
			// context menu.
			return false;
		}
		
	}
	
	/**
	 * Implemented by the activity passed to the five-argument constructor; it receives the
	 * long-pressed row, whose tag holds the IQAya.
	 */
	public interface OnListItemLongPressListener
	{
		public void onListItemLongPress(View v);
	}
}
