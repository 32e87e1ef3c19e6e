/*
 * Shows search results as ayas, each with a chapter header and the aya text, with matches of the
 * search text highlighted. The constructor decides once whether the given language is the default,
 * primary or secondary language (langType 1, 2 or 3). It then reads that role's colour, font and
 * size preferences, plus the background, centring and highlight settings. getView applies those
 * stored values to every row. Each row view carries its IQAya as its tag.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class SearchHighlightAdapter extends ArrayAdapter<Object> {
	private int resId = 0;
	private int foregroundColor, backgroundColor;
	private int textAlignment = 0;
	private float fontSize;
	private Typeface typeFaceTimes;
	private String searchText = "";
	/**
	 * Holds the same list that is passed to the superclass. getView and getCount read from this
	 * field directly.
	 */
	ArrayList<Object> items;
	private IQLanguage language;

	private int langType;

	private LayoutInflater inflater;

	private Typeface typeFace;

	private boolean isToHighlight;

	public SearchHighlightAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects, IQLanguage lang, String textToHighlight) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.resId = textViewResourceId;
		this.searchText = textToHighlight;
		this.items = objects;
		this.language = lang;

		// The three checks run in order and each match overwrites the one before. If the language
		// fills several roles, the last match (secondary) wins. If it fills none, langType stays
		// 0.
		if (language.getIndex() == SharedData.defaultLanguageIndex)
			langType = 1;
		if (language.getIndex() == SharedData.primaryLanguageIndex)
			langType = 2;
		if (language.getIndex() == SharedData.secondaryLanguageIndex)
			langType = 3;

		// Set color from SharedPreference
		String colorKey = SharedData.getAppPreferences(context)
				.getString("fontforground_" + langType);
		// The preference holds a colour resource name such as "red", which is resolved through
		// "com.iq.irfanulquran:color/red". An unknown name gives id 0 and falls back to WHITE.
		// getView treats WHITE as "keep the layout's own colour".
		int foregroundColorId = context.getResources().getIdentifier(
				"com.iq.irfanulquran:color/" + colorKey, null, null);
		if (foregroundColorId != 0)
			foregroundColor = Color.parseColor(context.getResources()
					.getString(foregroundColorId));
		else
			foregroundColor = Color.WHITE;

		// The default language (type 1) always uses Times. The others use the font chosen in
		// "fontface_2" or "fontface_3", which default to fontsMeta entry 0.
		if (langType != 1) {
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ SharedData.fontsMeta
							.get(SharedData.getAppPreferences(context).getInt(
									"fontface_" + langType, 0)).getReference()
							.toUpperCase() + ".TTF");
		} else
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/TIMES.TTF");
		
		// Times is loaded a second time, separately, for the chapter header line, whatever the aya
		// font is.
		typeFaceTimes = Typeface.createFromAsset(context.getAssets(),
				"fonts/TIMES.TTF");
		
		String backgroundKey = SharedData.getAppPreferences(context).getString(
				"background");
		int backgroundResourceId = context.getResources().getIdentifier(
				"com.iq.irfanulquran:color/" + backgroundKey, null, null);
		if (backgroundResourceId != 0)
			backgroundColor = Color.parseColor(context.getResources()
					.getString(backgroundResourceId));
		else
			backgroundColor = Color.WHITE;

		String sizeKey = SharedData.getAppPreferences(context)
				.getString("fontsize_" + langType);
		// The size preference names a dimen resource. getDimension returns its value in pixels,
		// which is why getView applies it with COMPLEX_UNIT_PX.
		int sizeId = context.getResources().getIdentifier(
				"com.iq.irfanulquran:dimen/" + sizeKey, null,
				null);
		fontSize = context.getResources().getDimension(sizeId);

		// The "iscenter" preference overrides the language's own alignment. Otherwise, any
		// alignment other than "left" (compared ignoring case) is treated as right.
		if (SharedData.getAppPreferences(context).getBoolean("iscenter"))
			textAlignment = Gravity.CENTER;
		else {
			if (language.getTextAlignment().toLowerCase().equals("left"))
				textAlignment = Gravity.LEFT;
			else
				textAlignment = Gravity.RIGHT;
		}

		if (SharedData.getAppPreferences(context).getBoolean("ishighlight"))
			isToHighlight = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is typed as Object, but every element is expected to be an IQAya. Any other
		// type would fail this cast.
		final IQAya currentAya = (IQAya) items.get(position);

		ViewGroup view;

		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);
		} else {
			view = (ViewGroup) convertView;
		}

		TextView chapterText = (TextView) view
				.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
		TextView ayaText = (TextView) view
				.findViewById(R.id.txt_chapter_aya_item_defaultText);

		// The header reads as roman name, chapter:aya in brackets, then the Arabic name. For
		// example, chapter 2, aya 255 gives "<roman> [2:255] - <arabic>". SharedData.chapters is
		// read by the chapter index directly.
		chapterText.setText(SharedData.chapters.get(
				currentAya.getChapterIndex()).getRomanName()
				+ " ["
				+ currentAya.getChapterIndex()
				+ ":"
				+ currentAya.getIndex()
				+ "]"
				+ " - "
				+ SharedData.chapters
						.get(currentAya.getChapterIndex())
						.getArabicName());
		chapterText.setTextColor(getContext().getResources().getColor(
				R.color.blue));
		
		if (typeFaceTimes != null)
			chapterText.setTypeface(typeFaceTimes);
		
		// The background is applied only for a non-white preference. A white choice leaves the
		// layout's default background.
		if(backgroundColor != Color.WHITE)
			view.setBackgroundColor(backgroundColor);

		String ayaString = currentAya.getTextLanguageOne();

		if (foregroundColor != Color.WHITE)
			ayaText.setTextColor(foregroundColor);
		if (typeFace != null)
			ayaText.setTypeface(typeFace);

		// When the search text is empty, the aya text view is not assigned at all in this call.
		if (!searchText.equals("")) {

			// String.replace wraps every exact, case-sensitive occurrence. For example, "light" in
			// "light upon light" becomes two blue spans. Html.fromHtml then parses the whole
			// string, including any markup already in the aya text.
			if (isToHighlight) {

				// the search text is matched literally, not as a pattern
				ayaText.setText(Html.fromHtml("<html><body>"
						+ ayaString.replace(searchText, "<font color=\"BLUE\">" + searchText + "</font>")
						+ "</body></html>"));
			}
			else
				ayaText.setText(ayaString);
		}
		// A size of 1 pixel or less is taken as "not set" and leaves the layout's text size.
		if (fontSize > 1)
			ayaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		// Only one of these three matches, because the constructor stores just one of CENTER, LEFT
		// or RIGHT.
		if (textAlignment == Gravity.CENTER)
			ayaText.setGravity(Gravity.CENTER);
		if (textAlignment == Gravity.LEFT)
			ayaText.setGravity(Gravity.LEFT);
		if (textAlignment == Gravity.RIGHT)
			ayaText.setGravity(Gravity.RIGHT);

		view.setTag(currentAya);

		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
