/*
 * Binds search results to list rows: each item is an IQAya drawn as a heading with its chapter
 * names and chapter:aya reference, followed by the aya text in the first language. The constructor
 * picks one typeface from the chosen language's index, and every row reuses it. getView also sets
 * left or right gravity from the language's alignment and tags the row with its IQAya so click
 * handlers can read it back.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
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

import java.util.List;

public class SearchListAyaAdapter extends ArrayAdapter<Object> {

	private int resId;
	private LayoutInflater inflater;
	private IQLanguage selectedLanguage;
	private Typeface typeFace;

	public SearchListAyaAdapter(Context context, int textViewResourceId,
			List<Object> objects, IQLanguage language) {
		super(context, textViewResourceId, objects);
		this.resId = textViewResourceId;
		selectedLanguage = language;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The three index checks are independent, so if the language matches none of them typeFace
		// stays null. Primary and secondary fonts come from fontsMeta at the index stored under
		// fontface_2 or fontface_3 (0 when unset), upper-cased: a reference of naskh gives
		// fonts/NASKH.TTF.
		if (selectedLanguage.getIndex() == SharedData.defaultLanguageIndex)
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + "TIMES" + ".TTF");
		if (selectedLanguage.getIndex() == SharedData.primaryLanguageIndex)
			typeFace = Typeface
					.createFromAsset(
							context.getAssets(),
							"fonts/"
									+ SharedData.fontsMeta
											.get(SharedData.getAppPreferences(
													context).getInt(
													"fontface_2", 0))
											.getReference().toUpperCase()
									+ ".TTF");
		if (selectedLanguage.getIndex() == SharedData.secondaryLanguageIndex)
			typeFace = Typeface
					.createFromAsset(
							context.getAssets(),
							"fonts/"
									+ SharedData.fontsMeta
											.get(SharedData.getAppPreferences(
													context).getInt(
													"fontface_3", 0))
											.getReference().toUpperCase()
									+ ".TTF");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are held as Object, so every item passed in must be an IQAya or this cast throws.
		IQAya currentAya = (IQAya) this.getItem(position);
		ViewGroup view;
		if (convertView == null)
			view = (ViewGroup) inflater.inflate(resId, null);
		else
			view = (ViewGroup) convertView;

		TextView txtSearchedChapter = (TextView) view
				.findViewById(R.id.txtSearchedChapter);
		TextView txtSearchedAya = (TextView) view
				.findViewById(R.id.txtSearchedAya);

		// Chapter index 2 and aya index 255 give RomanName [2:255] - ArabicName, with both names
		// looked up in SharedData.chapters by the chapter index.
		String chapterString = SharedData.chapters.get(
				currentAya.getChapterIndex()).getRomanName()
				+ " ["
				+ currentAya.getChapterIndex()
				+ ":"
				+ currentAya.getIndex()
				+ "] - "
				+ SharedData.chapters.get(
						currentAya.getChapterIndex())
						.getArabicName();

		txtSearchedChapter.setText(chapterString);
		txtSearchedChapter.setTypeface(typeFace);
		txtSearchedAya.setText(currentAya.getTextLanguageOne());

		// Only the exact string Left picks left gravity; any other value, including a different
		// capitalisation, aligns right.
		if (selectedLanguage.getTextAlignment().equals("Left")) {
			txtSearchedChapter.setGravity(Gravity.LEFT);
			txtSearchedAya.setGravity(Gravity.LEFT);
		} else {
			txtSearchedChapter.setGravity(Gravity.RIGHT);
			txtSearchedAya.setGravity(Gravity.RIGHT);
		}

		// The heading gets the typeface unconditionally above, while the aya text keeps its layout
		// font when no language matched.
		if (typeFace != null)
			txtSearchedAya.setTypeface(typeFace);

		view.setTag(currentAya);

		return view;
	}

}
