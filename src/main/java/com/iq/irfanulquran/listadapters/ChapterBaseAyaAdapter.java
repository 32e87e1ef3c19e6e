/*
 * Builds the list rows for the verses of one chapter. The constructor reads the display
 * preferences once: background colour, plus colour, size and font for each language whose index is
 * not 0, and the sajdah, ruku and centre flags. Colour and size preferences hold resource names,
 * which are resolved through getIdentifier. getView then applies whatever was resolved to each
 * row. Rows follow ascending map-key order through a snapshot of the keys. When the secondary
 * index is 0, the secondary text view is removed from the row.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.utils.SharedData;

import java.util.TreeMap;

public class ChapterBaseAyaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int resId;
	/**
	 * -1 marks "no colour resolved"; getView only calls setTextColor when the value differs from
	 * -1.
	 */
	private int primaryLanguageForeground = -1;
	private int secondaryLanguageForeground = -1;
	private int backgroundColor;
	private float primaryLanguageSize;
	private float secondaryLanguageSize;
	private TreeMap<Integer, IQAya> ayasMap;
	/**
	 * Positions index this array, so position 0 is the smallest map key.
	 */
	private Object[] keys;
	private int primaryLanguageIndex;
	private int secondaryLanguageIndex;
	private boolean isToShowRuku;
	private boolean isToShowSajdah;
	private boolean isCenterAlignText;
	private int suraIndex;
	private Typeface primaryLanguageTypeFace;
	private Typeface secondaryLanguageTypeFace;

	public ChapterBaseAyaAdapter(Context context, int textViewResourceId,
			TreeMap<Integer, IQAya> objectsMap, int primaryLanaguage,
			int secondaryLanguage, int suraIndex) {
		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ayasMap = objectsMap;
		// A TreeMap key set iterates in ascending order, so for keys {1, 2, 5}, position 2 maps to
		// key 5; the array is separate from the map once taken.
		this.keys = objectsMap.keySet().toArray();
		this.context = context;
		this.primaryLanguageIndex = primaryLanaguage;
		this.secondaryLanguageIndex = secondaryLanguage;
		this.suraIndex = suraIndex;

		String backgroundResName = SharedData.getAppPreferences(context)
				.getString("background");

		// The full "package:type/name" form lets the type and package arguments be null;
		// getIdentifier returns 0 when no resource matches, which selects the -1 fallback.
		int backgroundResource = context.getResources().getIdentifier(
				"com.iq.irfanulquran:color/" + backgroundResName, null, null);
		// The colour resource is read as a string and parsed, so it must be in a form
		// Color.parseColor accepts, such as "#RRGGBB"; otherwise parseColor throws
		// IllegalArgumentException.
		if (backgroundResource != 0)
			this.backgroundColor = Color.parseColor(context.getResources()
					.getString(backgroundResource));
		else
			this.backgroundColor = -1;

		// primaryLanguage Setup
		if (primaryLanguageIndex != 0) {
			// Per-language preference keys are the base name plus the language index, so index 2
			// reads "fontforground_2", "fontface_2" and "fontsize_2".
			String primaryForegroundResName = SharedData
					.getAppPreferences(context).getString(
							"fontforground_" + primaryLanguageIndex);
			int primaryForegroundResource = context.getResources()
					.getIdentifier(
							"com.iq.irfanulquran:color/"
									+ primaryForegroundResName, null, null);
			if (primaryForegroundResource != 0)
				this.primaryLanguageForeground = Color.parseColor(context
						.getResources().getString(primaryForegroundResource));
			else
				this.primaryLanguageForeground = -1;

			// The stored "fontface_N" int (default 0) picks a fontsMeta entry, and its reference
			// becomes an upper-cased asset name, so a reference "abc" loads "fonts/ABC.TTF".
			this.primaryLanguageTypeFace = Typeface.createFromAsset(
					context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta
									.get(SharedData
											.getAppPreferences(context)
											.getInt(
													"fontface_"
															+ primaryLanguageIndex, 0))
									.getReference().toUpperCase() + ".TTF");

			String primaryLanguaeSizeResName = SharedData
					.getAppPreferences(context).getString(
							"fontsize_" + primaryLanguageIndex);

			int primaryLanguageSizeResource = context
					.getResources()
					.getIdentifier(
							"com.iq.irfanulquran:dimen/"
									+ primaryLanguaeSizeResName, null, null);
			// getDimension returns a pixel value already scaled for the display, which is why
			// getView sets the size with COMPLEX_UNIT_PX.
			this.primaryLanguageSize = context.getResources().getDimension(
					primaryLanguageSizeResource);
		}

		// Secondary Language Setup
		if (secondaryLanguageIndex != 0) {
			String secondaryForegroundResName = SharedData
					.getAppPreferences(context).getString(
							"fontforground_" + secondaryLanguageIndex);
			int secondaryForegroundResource = context.getResources()
					.getIdentifier(
							"com.iq.irfanulquran:color/"
									+ secondaryForegroundResName, null, null);

			if (secondaryForegroundResource != 0)
				this.secondaryLanguageForeground = Color.parseColor(context
						.getResources()
						.getString(secondaryForegroundResource));
			else
				this.secondaryLanguageForeground = -1;

			String secondaryLanguaeSizeResName = SharedData
					.getAppPreferences(context).getString(
							"fontsize_" + secondaryLanguageIndex);

			int secondaryLanguageSizeResource = context
					.getResources()
					.getIdentifier(
							"com.iq.irfanulquran:dimen/"
									+ secondaryLanguaeSizeResName, null, null);
			this.secondaryLanguageSize = context.getResources().getDimension(
					secondaryLanguageSizeResource);

			// Same asset naming as the primary font, using "fontface_" plus the secondary index.
			this.secondaryLanguageTypeFace = Typeface.createFromAsset(
					context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta
									.get(SharedData
											.getAppPreferences(context)
											.getInt(
													"fontface_"
															+ secondaryLanguageIndex, 0))
									.getReference().toUpperCase() + ".TTF");

		}

		// These flags are cached, so preference changes only reach rows rendered by a newly
		// constructed adapter.
		this.isToShowSajdah = SharedData.getAppPreferences(context).getBoolean(
				"issajdah");
		this.isToShowRuku = SharedData.getAppPreferences(context).getBoolean(
				"isrukus");
		this.isCenterAlignText = SharedData.getAppPreferences(context)
				.getBoolean("iscenter");

	}

	/**
	 * Reuses convertView or inflates the layout, then fills the index label and the texts. Each
	 * style is applied only when a value was resolved; otherwise the TextView keeps what its
	 * layout or a previous row gave it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		ViewGroup view;
		if (convertView == null)
			view = (ViewGroup) inflater.inflate(resId, null);
		else
			view = (ViewGroup) convertView;

		holder.txtAyaIndex = (TextView) view
				.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
		holder.txtAyaPrimaryTitle = (TextView) view
				.findViewById(R.id.txt_chapter_aya_item_primaryText);
		holder.txtAyaSecondaryTitle = (TextView) view
				.findViewById(R.id.txt_chapter_aya_item_secondaryText);

		// The tag carries the row's IQAya, so code handling the view can read the verse from it.
		view.setTag(getItem(position));
		String sajdah = "";
		String ruku = "";
		// A label appears only when the verse's value is nonzero and the matching preference is
		// on.
		if (getItem(position).getIsruku() != 0 && isToShowRuku)
			ruku = ("RUKUU-" + getItem(position).getIsruku());
		if (getItem(position).getIssajda() != 0 && isToShowSajdah)
			sajdah = ("SAJDAH-" + getItem(position).getIssajda());

		// With sajdah off, ruku 3, sura 2 and verse 255, this gives " RUKUU-3 2:255"; with both
		// labels empty it gives "  2:255", with two leading spaces.
		String ayaIndex = (sajdah + " " + ruku + " " + suraIndex + ":" + getItem(
				position).getIndex());
		holder.txtAyaIndex.setText(ayaIndex);
		holder.txtAyaPrimaryTitle.setText(getItem(position)
				.getTextLanguageOne());

		// Gravity is only ever set to CENTER here and never reset when the flag is off.
		if (isCenterAlignText)
			holder.txtAyaPrimaryTitle.setGravity(Gravity.CENTER);

		if (this.primaryLanguageForeground != -1)
			holder.txtAyaPrimaryTitle.setTextColor(primaryLanguageForeground);
		if (backgroundColor != -1)
			view.setBackgroundColor(this.backgroundColor);
		if (this.primaryLanguageTypeFace != null)
			holder.txtAyaPrimaryTitle.setTypeface(this.primaryLanguageTypeFace);
		// A size of 0 is the field default, left when the language index was 0, so no size is
		// applied.
		if (primaryLanguageSize != 0)
			holder.txtAyaPrimaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryLanguageSize);
		// Getting Secondary Language
		if (secondaryLanguageIndex != 0) {
			// The secondary text and its styles are set only while a secondary language index is
			// configured.
			if (isCenterAlignText)
				holder.txtAyaSecondaryTitle
						.setGravity(Gravity.CENTER);
			holder.txtAyaSecondaryTitle.setText(getItem(position)
					.getTextLanguageTwo());
			if (this.secondaryLanguageTypeFace != null)
				holder.txtAyaSecondaryTitle
						.setTypeface(this.secondaryLanguageTypeFace);
			if (this.secondaryLanguageForeground != -1)
				holder.txtAyaSecondaryTitle
						.setTextColor(secondaryLanguageForeground);
			if (secondaryLanguageSize != 0)
				holder.txtAyaSecondaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryLanguageSize);
		}

		else {
			// Remove Secondary Language View
			view.removeView(view
					.findViewById(R.id.txt_chapter_aya_item_secondaryText));

		}
		return view;
	}

	@Override
	public int getCount() {
		// The count comes from the map, while positions are resolved through the key snapshot.
		return ayasMap.size();
	}

	@Override
	public IQAya getItem(int position) {
		// Two-step lookup: position to key through the snapshot, then key to verse through the
		// map.
		return ayasMap.get(keys[position]);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the three TextViews found for a row; a new one is filled on every getView call, and
	 * the row's tag holds the verse rather than the holder.
	 */
	public class ViewHolder {
		public TextView txtAyaIndex;
		public TextView txtAyaPrimaryTitle;
		public TextView txtAyaSecondaryTitle;

	}

}
