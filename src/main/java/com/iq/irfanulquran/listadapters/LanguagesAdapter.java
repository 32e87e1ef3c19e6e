/*
 * Shows each available translation language as a list row with its name, translator and flag,
 * built by getView for every row. A selection marker appears when the language's index matches any
 * of the default, primary or secondary language indexes held in SharedData. A tick appears when
 * Utils reports that the language's downloaded file exists. Each row view carries its IQLanguage
 * as its tag, so whoever handles row clicks can read the language straight from the view.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;

/**
 * This is the ListAdapter used for the Languages list.
 * 
 */
public class LanguagesAdapter extends ArrayAdapter<IQLanguage> {
	private int resId;
	private LayoutInflater inflater;

	private Drawable placeHolderDrawable;

	public class ViewHolder {
		public TextView txtName, txtTranslator;
		public Button btnRemoveRecitation;
		public CheckBox chkAvailable;
		public ImageView imgFlag, downloaded;
		public View vSelected;
	}

	public LanguagesAdapter(Context context, int textViewResourceId,
			ArrayList<IQLanguage> objects) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		placeHolderDrawable = context.getResources().getDrawable(
				R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		ViewGroup view;

		// A recycled row is reused as is, and every field below is reassigned, so no text or
		// visibility state carries over from its previous item.
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);
		} else {
			view = (ViewGroup) convertView;
		}

		viewHolder.txtName = (TextView) view
				.findViewById(R.id.txt_language_item_name);
		viewHolder.txtTranslator = (TextView) view
				.findViewById(R.id.txt_language_item_translator);
		viewHolder.imgFlag = (ImageView) view
				.findViewById(R.id.img_language_item_flag);
		viewHolder.downloaded = (ImageView) view
				.findViewById(R.id.imgTick);

		viewHolder.txtName.setText(getItem(position).getName());
		viewHolder.txtTranslator.setText(getItem(position).getTranslator());
		viewHolder.vSelected = view.findViewById(R.id.vSelector);
		
		// The flag path is turned into a drawable name, for example "images/flags/EN.png" becomes
		// "en" and is looked up as "com.iq.irfanulquran:drawable/en". Resources.getIdentifier
		// returns 0 when no such drawable exists.
		int imageResourceId = getContext().getResources().getIdentifier(
				"com.iq.irfanulquran:drawable/"
						+ getItem(position).getFlagIcon()
								.replace("images/flags/", "").toLowerCase()
								.replace(".png", ""), null, null);
		viewHolder.imgFlag.setImageResource(imageResourceId);

		// One marker serves all three roles, so a language used as default, primary or secondary
		// looks the same in the list.
		if (getItem(position).getIndex() == SharedData.defaultLanguageIndex
				|| getItem(position).getIndex() == SharedData.primaryLanguageIndex
				|| getItem(position).getIndex() == SharedData.secondaryLanguageIndex) {
			viewHolder.vSelected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so row layouts line up whether
			// or not a language is selected.
			viewHolder.vSelected.setVisibility(View.INVISIBLE);
		}

		// The checked path is the language index, a slash, and the XML name with ".xml" swapped
		// for ".cdr". For example, index 3 with "urdu.xml" gives "3/urdu.cdr".
		if (Utils.isXmlFileExist(
				getContext(),
				getItem(position).getIndex()
						+ "/"
						+ getItem(position).getXmlFileName().replace(".xml",
								".cdr"))) {
			viewHolder.downloaded.setVisibility(View.VISIBLE);
		} else {
			viewHolder.downloaded.setVisibility(View.INVISIBLE);
		}

		view.setTag(getItem(position));

		return view;
	}
}
