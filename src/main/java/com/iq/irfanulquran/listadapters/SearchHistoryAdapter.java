/*
 * Lists past searches, each with its text and the date and time it ran, formatted for the device
 * locale. The constructor chooses a typeface by the language's role: Times for the default
 * language, and the saved "fontface_2" or "fontface_3" choice for primary or secondary. getView
 * applies the language's alignment and that typeface to each row. It inflates item_search_history
 * directly rather than the resource id given to the constructor.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQSearchHistory;
import com.iq.irfanulquran.utils.SharedData;

import java.sql.Date;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<IQSearchHistory> {
	
	private LayoutInflater inflater;
	private IQLanguage lang;
	private Typeface typeFace;
	private int resId;

	public SearchHistoryAdapter(Context context,
			int textViewResourceId, List<IQSearchHistory> objects,
			IQLanguage language) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lang = language;

		// Each matching role overwrites the typeface, so the secondary check wins if the roles
		// coincide. If none match, typeFace stays null and rows keep the layout's font.
		if (language.getIndex() == SharedData.defaultLanguageIndex)
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/TIMES.TTF");
		if (language.getIndex() == SharedData.primaryLanguageIndex)
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta
									.get(SharedData.getAppPreferences(context)
											.getInt("fontface_2", 0))
									.getReference().toUpperCase() + ".TTF");
		if (language.getIndex() == SharedData.secondaryLanguageIndex)
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta
									.get(SharedData.getAppPreferences(context)
											.getInt("fontface_3", 0))
									.getReference().toUpperCase() + ".TTF");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IQSearchHistory historyItem = getItem(position);
		ViewGroup view;

		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(R.layout.item_search_history,
					null);
		} else {
			view = (ViewGroup) convertView;
		}

		final TextView txtSearchHistoryText = (TextView) view
				.findViewById(R.id.txtSearchHistoryText);
		TextView txtSearchTimeStamp = (TextView) view
				.findViewById(R.id.txtSearchTimeStamp);

		// Concatenating with "" turns the searched text into a String before it is set, whatever
		// type the getter returns.
		txtSearchHistoryText.setText(historyItem.getSearchedText() + "");
		// Both parts come from the same millisecond timestamp. DateFormat.getDateFormat and
		// getTimeFormat follow the user's locale and 12/24-hour settings, so the output might look
		// like "3/14/2024 9:05 PM".
		txtSearchTimeStamp
				.setText(DateFormat.getDateFormat(getContext()).format(
						new Date(historyItem.getTimeStamp()))
						+ " "
						+ DateFormat.getTimeFormat(getContext()).format(
								new java.util.Date(historyItem.getTimeStamp())));
		
		// With no language, alignment and font stay as the layout defines them.
		if (lang != null) {
			// The check ignores case, so "Right" and "RIGHT" both align right. Every other value
			// aligns left, and the timestamp follows the text's alignment.
			if (lang.getTextAlignment().toLowerCase().equals("right")) {
				txtSearchHistoryText.setGravity(Gravity.RIGHT);
				txtSearchTimeStamp.setGravity(Gravity.RIGHT);
			} else {
				txtSearchHistoryText.setGravity(Gravity.LEFT);
				txtSearchTimeStamp.setGravity(Gravity.LEFT);
			}

			if (typeFace != null) {
				txtSearchHistoryText.setTypeface(typeFace);
			}
		}

		// The tag is the same IQSearchHistory as historyItem, so click handlers can read the
		// search back from the row view.
		view.setTag(getItem(position));

		return view;
	
	}
}
