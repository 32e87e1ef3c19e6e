/*
 * Lists the parts with each one's number, roman name and Arabic name, plus its name in up to two
 * extra languages. setLanguages reads from the app preferences which of those two languages are
 * enabled and which fonts to use, and stores them in fields. getView then reads those fields for
 * every row, so setLanguages has to run before the list draws. Until it does, both languages are
 * null and the Arabic font is null, and each row repeats the Arabic name in the primary slot.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

/**
 * Adapter for the parts list.
 * 
 */
public class PartsAdapter extends ArrayAdapter<IQPart> {
	private int resId;
	private LayoutInflater inflater;
	private IQLanguage languageOne;
	private IQLanguage languageTwo;
	private IQLanguage languageThree;
	private int languageOneIndex;
	private int languageTwoIndex;

	private Context context;

	private Typeface arabicFont;
	private Typeface primaryLanguageTypeFace;
	private Typeface secondaryLanguageTypeFace;

	/**
	 * The holder is refilled on every getView call. It only groups the looked-up child views of
	 * one row.
	 */
	public class ViewHolder {
		public TextView txtChapterIndex, txtName, txtRomanName,
				txtPrimaryName, txtSecondaryName, txtDash;
	}

	public PartsAdapter(Context context, int textViewResourceId,
			ArrayList<IQPart> objects) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		ViewGroup view;

		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);
		} else {
			view = (ViewGroup) convertView;
		}

		viewHolder.txtChapterIndex = (TextView) view
				.findViewById(R.id.txt_chapter_item_index);
		viewHolder.txtName = (TextView) view
				.findViewById(R.id.txt_chapter_item_name);
		viewHolder.txtSecondaryName = (TextView) view
				.findViewById(R.id.txt_chapter_item_secondaryLangName);
		viewHolder.txtPrimaryName = (TextView) view
				.findViewById(R.id.txt_chapter_item_primaryLangName);
		viewHolder.txtRomanName = (TextView) view
				.findViewById(R.id.txt_chapter_item_rName);

		viewHolder.txtChapterIndex.setText(getItem(position).getIndex() + "");
		viewHolder.txtRomanName.setText(getItem(position).getRomanName());

		viewHolder.txtName.setText(getItem(position).getArabicName());
		viewHolder.txtName.setTypeface(arabicFont);

		viewHolder.txtDash = (TextView) view.findViewById(R.id.txtDash);

		Log.d("Chapters Adpater", "Chapters Adpater " + languageOne + languageTwo);
		// With neither extra language enabled, the primary slot repeats the Arabic name in the
		// Arabic font, and the separator is cleared.
		if (languageTwo == null && languageThree == null) {
			viewHolder.txtPrimaryName.setText(getItem(position).getArabicName());
			viewHolder.txtPrimaryName.setTypeface(arabicFont);
			viewHolder.txtDash.setText("");
		} else {

			String finalString = "";
			// Language two's name is shown only when that language is enabled and the part has a
			// name in it. Otherwise the slot is blanked, so a recycled row cannot keep an earlier
			// part's name.
			if (languageTwo != null && getItem(position).getNameLanguageTwo() != null) {
				finalString = finalString
						+ getItem(position).getNameLanguageTwo();
				viewHolder.txtPrimaryName.setText(getItem(position)
						.getNameLanguageTwo());
				if (primaryLanguageTypeFace != null)
					viewHolder.txtPrimaryName.setTypeface(primaryLanguageTypeFace);
			} else
				viewHolder.txtPrimaryName.setText("");
			// The separator is cleared first and set again below only when it is needed. This way
			// a recycled row never shows a stray dash.
			viewHolder.txtDash.setText("");
			
			if (languageThree != null && getItem(position).getNameLanguageThree() != null) {
				finalString = finalString + " - "
						+ getItem(position).getNameLanguageThree();
				viewHolder.txtSecondaryName.setText(getItem(position)
						.getNameLanguageThree());
				// The dash goes in only when language two is enabled, so a row showing only the
				// language-three name does not start with " - ".
				if (languageTwo != null)
					viewHolder.txtDash.setText(" - ");
				if (secondaryLanguageTypeFace != null)
					viewHolder.txtSecondaryName
							.setTypeface(secondaryLanguageTypeFace);
			} else
				viewHolder.txtSecondaryName.setText("");
		}

		view.setTag(getItem(position));

		return view;
	}

	/**
	 * Each language field is assigned only when its preference flag is true. Nothing here sets it
	 * back to null, so once a language is set it stays set for this adapter.
	 */
	public void setLanguages() {
		if (SharedData.getAppPreferences(context).getBoolean(
				"isPrimaryLanguage"))
			this.languageTwo = SharedData.languages
					.get(SharedData.primaryLanguageIndex);
		if (SharedData.getAppPreferences(context).getBoolean(
				"isSecondaryLanguage"))
			this.languageThree = SharedData.languages
					.get(SharedData.secondaryLanguageIndex);

		// Font files are named "fonts/" plus the upper-cased reference plus ".TTF". For example, a
		// reference "naskh" loads "fonts/NASKH.TTF". The Arabic font always uses fontsMeta entry
		// 8.
		arabicFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ SharedData.fontsMeta.get(8).getReference().toUpperCase()
				+ ".TTF");
		// The font index comes from the "fontface_2" preference, which defaults to 0. So with no
		// saved choice, fontsMeta entry 0 is used. The secondary font below follows the same
		// pattern with "fontface_3".
		primaryLanguageTypeFace = Typeface.createFromAsset(
				context.getAssets(),
				"fonts/"
						+ SharedData.fontsMeta
								.get(SharedData.getAppPreferences(context)
										.getInt("fontface_2", 0)).getReference()
								.toUpperCase() + ".TTF");
		secondaryLanguageTypeFace = Typeface.createFromAsset(
				context.getAssets(),
				"fonts/"
						+ SharedData.fontsMeta
								.get(SharedData.getAppPreferences(context)
										.getInt("fontface_3", 0)).getReference()
								.toUpperCase() + ".TTF");
	}
}
