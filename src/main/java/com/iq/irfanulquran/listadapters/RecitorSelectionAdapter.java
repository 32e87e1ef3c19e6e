/*
 * Lists reciters, one row each, showing a 1-based row number, the reciter's name and language. A
 * playing indicator appears on the reciter whose index equals the selected index passed in at
 * construction. A remove button is visible only for reciters whose recitation is downloaded. The
 * two language setters store an index and look up the matching IQLanguage from
 * SharedData.languages, and only for nonzero indexes.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class RecitorSelectionAdapter extends ArrayAdapter<IQRecitor> {
	private int resId;
	private LayoutInflater inflater;
	private IQLanguage languageOne;
	private IQLanguage languageTwo;
	private int languageOneIndex;
	private int languageTwoIndex;
	/**
	 * Compared against each reciter's own index, not against its list position.
	 */
	private int selectedIndex;

	public class ViewHolder {
		public TextView txtRecitorName, txtLanguage, txtIndex;
		public Button btnRemoveRecitation; 
		public ImageView imgPlayingIndicator;
	}

	public RecitorSelectionAdapter(Context context, int textViewResourceId,
			ArrayList<IQRecitor> objects, int selIndex) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedIndex = selIndex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		ViewGroup view;

		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);
		} else {
			view = (ViewGroup) convertView;
		}

		viewHolder.txtRecitorName = (TextView) view
				.findViewById(R.id.txt_recitor_item_name);
		viewHolder.txtLanguage = (TextView) view
				.findViewById(R.id.txt_recitor_item_language);
		viewHolder.txtIndex = (TextView) view
				.findViewById(R.id.txt_recitor_item_index);
		viewHolder.imgPlayingIndicator = (ImageView) view
				.findViewById(R.id.img_playing);
		
		// The number shown is the list position plus one, for example position 0 shows "1". It
		// does not depend on the reciter's index.
		viewHolder.txtIndex.setText((position + 1) + "");

		viewHolder.btnRemoveRecitation = (Button) view.findViewById(R.id.btnRemoveRecitation);
		
		viewHolder.txtRecitorName.setText(getItem(position).getName());
		viewHolder.txtLanguage.setText(getItem(position).getLanguage());

		// Exactly the rows whose reciter index equals selectedIndex show the indicator. Since
		// selectedIndex is fixed at construction, a new selection needs a new adapter.
		if (this.selectedIndex == getItem(position).getIndex())
			viewHolder.imgPlayingIndicator.setVisibility(View.VISIBLE);
		else
			viewHolder.imgPlayingIndicator.setVisibility(View.INVISIBLE);
		
		// INVISIBLE keeps the button's space, so rows keep the same layout whether or not a
		// recitation is downloaded.
		if (getItem(position).isDownloaded()) 
			viewHolder.btnRemoveRecitation.setVisibility(View.VISIBLE);
		else  
			viewHolder.btnRemoveRecitation.setVisibility(View.INVISIBLE);

		view.setTag(getItem(position));

		return view;
	}

	/**
	 * An index of 0 is stored, but the lookup is skipped, so languageOne keeps whatever value it
	 * had before. setLanguageTwoIndex behaves the same way.
	 */
	public void setLanguageOneIndex(int langOneIndex) {
		this.languageOneIndex = langOneIndex;
		if (this.languageOneIndex != 0)
			this.languageOne = SharedData.languages.get(languageOneIndex);
	}

	public void setLanguageTwoIndex(int langTwoIndex) {
		this.languageTwoIndex = langTwoIndex;
		if (this.languageTwoIndex != 0)
			this.languageTwo = SharedData.languages.get(languageTwoIndex);
	}
}
