/*
 * Renders rows for a chapter picker: index, Arabic name in a font chosen by the "fontface_1"
 * preference, and roman name. A playing indicator is visible only on the chapter whose index
 * equals the selIndex given at construction. The language setters resolve IQLanguage objects from
 * SharedData.languages.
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
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class ChaptersSelectionAdapter extends ArrayAdapter<IQChapter> {

	private LayoutInflater inflater;
	private int resId;
	/**
	 * This is compared with each chapter's own index, not the row position, so selIndex 2 marks
	 * the chapter numbered 2 wherever it sits in the list.
	 */
	private int selectedIndex;
	private Typeface defaultLanguageTypeFace;
	private IQLanguage languageTwo;
	private int languageTwoIndex;
	private IQLanguage languageOne;
	private int languageOneIndex;

	public class ViewHolder {
		public TextView txtChapterIndex;
		public TextView txtName;
		public TextView txtSecondaryName;
		public TextView txtRomanName;
		public ImageView imgPlayingIndicator;

	}

	public ChaptersSelectionAdapter(Context context, int textViewResourceId,
			ArrayList<IQChapter> objects, int selIndex) {
		super(context, textViewResourceId, objects);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedIndex = selIndex;
		// The typeface is loaded once here, so a later change to "fontface_1" needs a new adapter.
		defaultLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),

		"fonts/" +

		SharedData.fontsMeta.get(

				SharedData.getAppPreferences(context).getInt(
						"fontface_1", 0))
				.getReference().toUpperCase() + ".TTF");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		ViewGroup view = null;
		if (convertView == null)
			view = (ViewGroup) this.inflater.inflate(resId, null);
		else
			view = (ViewGroup) convertView;

		holder.txtChapterIndex = (TextView) view
				.findViewById(R.id.txt_chapter_item_index);
		holder.txtName = (TextView) view.findViewById(R.id.txt_chapter_item_aName);
		holder.txtSecondaryName = (TextView) view
				.findViewById(R.id.txt_chapter_item_tName);
		holder.imgPlayingIndicator = (ImageView) view
				.findViewById(R.id.img_playing);

		holder.txtChapterIndex.setText("" + getItem(position).getIndex());
		holder.txtSecondaryName.setText(getItem(position).getRomanName());
		holder.txtName.setText(getItem(position).getArabicName());
		holder.txtName.setTypeface(defaultLanguageTypeFace);

		// Both branches set visibility so a recycled row never keeps a stale indicator; INVISIBLE
		// keeps the image's space, so every row lays out the same way.
		if (selectedIndex == getItem(position).getIndex())
			holder.imgPlayingIndicator.setVisibility(View.VISIBLE);
		else
			holder.imgPlayingIndicator.setVisibility(View.INVISIBLE);

		view.setTag(getItem(position));
		return view;
	}

	/**
	 * A nonzero index replaces the language object; 0 stores the index but leaves any earlier
	 * language unchanged.
	 */
	public void setLanguageTwoIndex(int langTwoIndex) {
		this.languageTwoIndex = langTwoIndex;
		if (languageTwoIndex != 0)
			languageTwo = SharedData.languages.get(languageTwoIndex);
	}

	public void setLanguageOneIndex(int langOneIndex) {
		this.languageOneIndex = langOneIndex;
		if (languageOneIndex != 0)
			languageOne = SharedData.languages
					.get(languageOneIndex);

	}

}
