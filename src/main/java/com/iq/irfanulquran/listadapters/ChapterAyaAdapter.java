/*
 * Shows a chapter's verses in a simple list, each row labelled "chapter:verse" and filled with the
 * verse's first-language text. getView reuses convertView when given one and tags each row with
 * its IQAya.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;

import java.util.ArrayList;

public class ChapterAyaAdapter extends ArrayAdapter<IQAya> {

	private int							resId;
	private int							suraIndex;

	private LayoutInflater	inflater;

	public ChapterAyaAdapter(Context context, int textViewResourceId, ArrayList<IQAya> objects) {
		super(context, textViewResourceId, objects);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * suraIndex only feeds the row label; the three-argument constructor leaves it 0, giving
	 * labels like "0:7".
	 */
	public ChapterAyaAdapter(Context context, int textViewResourceId, ArrayList<IQAya> objects, int suraIndex) {
		super(context, textViewResourceId, objects);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.suraIndex = suraIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		ViewGroup view ;
		
		// A recycled row is refilled in place; the index and primary text are overwritten on each
		// call.
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);
		} else {
			view = (ViewGroup) convertView;
		}
	
		viewHolder.txtAyaIndex = (TextView) view.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
		viewHolder.txtAyaPrimaryTitle = (TextView) view.findViewById(R.id.txt_chapter_aya_item_primaryText);
		viewHolder.txtAyaSecondaryTitle = (TextView) view.findViewById(R.id.txt_chapter_aya_item_secondaryText);

		view.setTag(getItem(position));

		// Example: suraIndex 3 and verse index 7 give "3:7".
		viewHolder.txtAyaIndex.setText(suraIndex + ":" + getItem(position).getIndex());
		viewHolder.txtAyaPrimaryTitle.setText(getItem(position).getTextLanguageOne());

		return view;
	}

	public class ViewHolder {

		public TextView	txtAyaIndex;
		public TextView	txtAyaPrimaryTitle;
		public TextView	txtAyaSecondaryTitle;
	}

}
