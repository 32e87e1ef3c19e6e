/*
 * Renders chapter rows: the index, roman name and Arabic name in the Arabic font, plus up to two
 * translated names. setLanguages chooses the translation languages from SharedData based on
 * preferences and loads all three typefaces. Until it runs, the languages and fonts are null and
 * rows take the no-translation branch. Long clicks go to the hosting fragment, which must
 * implement OnListItemLongPressListener.
 */
package com.iq.irfanulquran.listadapters;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class ChaptersAdapter extends ArrayAdapter<IQChapter> implements
		OnLongClickListener {

	private LayoutInflater inflater;
	private Typeface arabicFont;
	private Typeface primaryLanguageTypeFace;
	private Typeface secondaryLanguageTypeFace;
	private IQLanguage languageTwo;
	private IQLanguage languageThree;
	private int languageTwoIndex;
	private IQLanguage languageOne;
	private int languageOneIndex;
	private Activity activity;
	private Fragment fragment;
	/**
	 * This is the fragment itself, obtained by a cast at construction.
	 */
	OnListItemLongPressListener onListItemLongPressListener;
	private int resId;

	public ChaptersAdapter(Fragment frag, int textViewResourceId,
			ArrayList<IQChapter> objects) {
		super(frag.getActivity(), textViewResourceId, objects);
		this.fragment = frag;
		// The cast throws ClassCastException if the fragment does not implement
		// OnListItemLongPressListener.
		onListItemLongPressListener = (OnListItemLongPressListener) frag;
		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) this.fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = frag.getActivity();
	}

	public class ViewHolder {
		public TextView txtDash;
		public TextView txtChapterIndex;
		public TextView txtName;
		public TextView txtSecondaryName;
		public TextView txtPrimaryName;
		public TextView txtRomanName;

	}

	/**
	 * Fills a reused or newly inflated row. With both languages enabled and names "A" and "B", the
	 * row shows primary "A", dash " - " and secondary "B". With only the third language it shows
	 * primary "", no dash and "B". With neither enabled, the Arabic name fills the primary slot.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		ViewGroup view = null;
		if (convertView == null)
			view = (ViewGroup) this.inflater.inflate(this.resId, null);
		else
			view = (ViewGroup) convertView;

		holder.txtChapterIndex = (TextView) view
				.findViewById(R.id.txt_chapter_item_index);
		holder.txtName = (TextView) view.findViewById(R.id.txt_chapter_item_name);
		holder.txtSecondaryName = (TextView) view
				.findViewById(R.id.txt_chapter_item_secondaryLangName);
		holder.txtPrimaryName = (TextView) view
				.findViewById(R.id.txt_chapter_item_primaryLangName);
		holder.txtRomanName = (TextView) view.findViewById(R.id.txt_chapter_item_rName);
		holder.txtChapterIndex.setText("" + getItem(position).getIndex());
		holder.txtRomanName.setText(getItem(position).getRomanName());
		holder.txtName.setText(getItem(position).getArabicName());
		holder.txtDash = (TextView) view.findViewById(R.id.txtDash);
		Log.d("Chapters Adpater", "Chapters Adpater " + languageOne
				+ languageTwo);
		holder.txtName.setTypeface(arabicFont);
		if (languageTwo != null || languageThree != null) {
			String nameIn = "";
			if (languageTwo != null
					&& getItem(position).getNameLanguageTwo() != null) {
				nameIn += getItem(position).getNameLanguageTwo();
				holder.txtPrimaryName.setText(getItem(position)
						.getNameLanguageTwo());
				if (this.primaryLanguageTypeFace != null)
					holder.txtPrimaryName
							.setTypeface(primaryLanguageTypeFace);

			} else
				holder.txtPrimaryName.setText("");
			// The dash is cleared first so a recycled row does not keep an earlier row's dash; it
			// is set again only when language two is enabled.
			holder.txtDash.setText("");

			if (languageThree != null
					&& getItem(position).getNameLanguageThree() != null) {
				nameIn += " - ";
				nameIn += getItem(position).getNameLanguageThree();
				holder.txtSecondaryName.setText(getItem(position)
						.getNameLanguageThree());

				if (languageTwo != null)
					holder.txtDash.setText(" - ");
				if (this.secondaryLanguageTypeFace != null)
					holder.txtSecondaryName
							.setTypeface(secondaryLanguageTypeFace);

			} else
				holder.txtSecondaryName.setText("");

		} else {
			// With no translation language enabled, the primary slot repeats the Arabic name in
			// the Arabic font.
			holder.txtPrimaryName.setText(getItem(position).getArabicName());
			holder.txtPrimaryName.setTypeface(arabicFont);
			holder.txtDash.setText("");
		}
		view.setTag(getItem(position));
		return view;
	}

	/**
	 * The language lookups use SharedData.primaryLanguageIndex and secondaryLanguageIndex and are
	 * skipped while SharedData.languages is null; the fonts are loaded either way. The method does
	 * not refresh the list itself, so rows change only on their next getView.
	 */
	public void setLanguages() {
		if (SharedData.languages != null) {
			// The language fields are only ever assigned here. A later call with a preference off
			// clears that language.
			if (SharedData.getAppPreferences(fragment.getActivity())
					.getBoolean("isPrimaryLanguage"))
				languageTwo = SharedData.languages
						.get(SharedData.primaryLanguageIndex);
			else
				languageTwo = null;

			if (SharedData.getAppPreferences(fragment.getActivity()).getBoolean(
					"isSecondaryLanguage"))
				languageThree = SharedData.languages
						.get(SharedData.secondaryLanguageIndex);
			else
				languageThree = null;
		}

		// The Arabic font always comes from one fixed fontsMeta entry, whatever the preferences
		// say.
		arabicFont = Typeface.createFromAsset(activity.getAssets(), "fonts/" +

		SharedData.fontsMeta.get(8).getReference().toUpperCase() + ".TTF");

		// The preferences "fontface_2" and "fontface_3" (default 0) choose the fontsMeta entries
		// for the two translated names.
		primaryLanguageTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" +

				SharedData.fontsMeta.get(

						SharedData.getAppPreferences(activity).getInt(
								"fontface_2", 0))
						.getReference().toUpperCase() + ".TTF");

		secondaryLanguageTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" +

				SharedData.fontsMeta.get(

						SharedData.getAppPreferences(activity).getInt(
								"fontface_3", 0))
						.getReference().toUpperCase() + ".TTF");

	}

	/**
	 * Returning true marks the long click as consumed after forwarding the view to the fragment.
	 */
	@Override
	public boolean onLongClick(View v) {
		onListItemLongPressListener.onListItemLongPress(v);
		return true;
	}
}
