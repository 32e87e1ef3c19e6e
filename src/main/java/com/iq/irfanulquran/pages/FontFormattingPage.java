/*
 * Lets the user pick a font for one language: it keeps the font metadata from SharedData.fontsMeta
 * whose scope contains "inde" or whose language list includes this page's language index. The list
 * marks the font saved under "fontface_" plus the language type, greys dependant fonts that do not
 * cover the language, and on a valid tap reports "fontface" with the font's item id to the host
 * activity. The "languageindex" and "languageType" arguments default to 0, and the host activity
 * must implement FormatSettingChangeListener.
 */
package com.iq.irfanulquran.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.FormatSettingChangeListener;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQFont;
import com.iq.irfanulquran.data.IQFontMeta;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class FontFormattingPage extends Fragment {

	String[] fontNames, fontFileNames;
	private ArrayList<IQFont> fontsList;
	private ArrayList<IQFontMeta> fontsMetas;

	private ListView lstFonts;

	FontFormattingListAdapter fontFormattingListAdapter;
	FormatSettingChangeListener formatSettingChangeListener;

	private String initalSelection;

	private int languageIndex;
	private int languageType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fontNames = getResources().getStringArray(R.array.font_names);
		fontFileNames = getResources().getStringArray(R.array.font_file_names);

		fontsList = new ArrayList<IQFont>();

		// Missing arguments leave both language values at 0, as Bundle.getInt also does for an
		// absent key.
		if (this.getArguments() != null) {
			languageIndex = this.getArguments().getInt("languageindex");
		} else {
			languageIndex = 0;
		}

		if (this.getArguments() != null) {
			languageType = this.getArguments().getInt("languageType");
		} else {
			languageType = 0;
		}

		fontsMetas = new ArrayList<IQFontMeta>();
		ArrayList<IQFontMeta> tempFonts = new ArrayList<IQFontMeta>();

		// Copies the shared map's values so filtering leaves the map untouched.
		tempFonts.addAll(SharedData.fontsMeta.values());

		for (int j = 0; j < tempFonts.size(); j++) {

			// Scope text containing "inde" admits the font for every language; otherwise it must
			// list languageIndex, e.g. languages [2, 5] is kept for index 5 and dropped for 3. The
			// break stops a font being added twice.
			if (tempFonts.get(j).getScope().contains("inde")) {

				fontsMetas.add(tempFonts.get(j));
			} else if (tempFonts.get(j).getLanguages() != null && tempFonts.get(j).getLanguages().size() > 0) {
				for (int x = 0; x < tempFonts.get(j).getLanguages().size(); x++) {
					if (tempFonts.get(j).getLanguages().get(x) == languageIndex) {
						fontsMetas.add(tempFonts.get(j));
						break;
					}
				}

			}
		}

		// Pairs the two arrays by position, so font_file_names needs at least as many entries as
		// font_names or indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fontNames.length; i++) {

			IQFont thisFont = new IQFont();
			thisFont.setName(fontNames[i]);
			thisFont.setFileName(fontFileNames[i]);
			fontsList.add(thisFont);

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity implements
		// FormatSettingChangeListener.
		formatSettingChangeListener = (FormatSettingChangeListener) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.page_font_formatting, container, false);

		lstFonts = (ListView) v.findViewById(R.id.lst_font_page_fontList);

		fontFormattingListAdapter = new FontFormattingListAdapter(getActivity(), R.layout.item_font, fontsMetas,
				initalSelection);

		lstFonts.setAdapter(fontFormattingListAdapter);

		lstFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getView tags each row with its IQFontMeta.
				IQFontMeta font = (IQFontMeta) v.getTag(); // get the unique id
															// back

				if (!font.getScope().equals("dependant")) {
					fontFormattingListAdapter.setSelectedFontId(font.getItemId());
					formatSettingChangeListener.settingChanged("fontface", "" + font.getItemId());
				}

				else {

					if (font.getLanguages() != null && font.getLanguages().size() > 0)
						for (int i = 0; i < font.getLanguages().size(); i++) {

							if (font.getLanguages().get(i) == languageIndex) {

								fontFormattingListAdapter.setSelectedFontId(font.getItemId());
								formatSettingChangeListener.settingChanged("fontface", "" + font.getItemId());
								return;

							}
						}
					else
						return;
				}

			}
		});
		return v;
	}

	/**
	 * Highlights in red the font whose item id equals selectedFontId.
	 */
	private class FontFormattingListAdapter extends ArrayAdapter<IQFontMeta> {

		private int resId;
		private LayoutInflater inflater;

		/**
		 * Starts from the saved preference for this language type, e.g. "fontface_1" for type 1,
		 * or 0 when unset.
		 */
		private int selectedFontId;

		public FontFormattingListAdapter(Context context, int viewResource, List<IQFontMeta> objects,
				String selecedValue) {
			super(context, viewResource, objects);

			resId = viewResource;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			selectedFontId = SharedData.getAppPreferences(getActivity()).getInt("fontface_" + languageType, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewGroup view;
			// Reuses a recycled row when given; otherwise inflates one with no parent.
			if (convertView == null) {
				view = (ViewGroup) inflater.inflate(resId, null);
			} else {
				view = (ViewGroup) convertView;
			}

			TextView txtFontTitle = (TextView) view.findViewById(R.id.txt_font_item_Title);

			txtFontTitle.setText("" + getItem(position).getName());

			// Every branch sets the text colour, because a recycled row could otherwise keep an
			// earlier red or grey.
			if (getItem(position).getItemId() == selectedFontId) {
				txtFontTitle.setTextColor(Color.parseColor("#ff0000"));
			}
			else

			{
				txtFontTitle.setTextColor(Color.parseColor("#000000"));
				// A dependant font that does not list languageIndex is greyed and labelled
				// unselectable, matching the click handler, which ignores it.
				if (getItem(position).getScope().equals("dependant")) {

					boolean isEnabled = false;

					if (getItem(position).getLanguages() != null && getItem(position).getLanguages().size() > 0)
						for (int i = 0; i < getItem(position).getLanguages().size(); i++) {

							if (getItem(position).getLanguages().get(i) == languageIndex) {

								isEnabled = true;
								txtFontTitle.setTextColor(Color.parseColor("#000000"));
								break;
							}
						}

					if (!isEnabled) {
						txtFontTitle.setTextColor(Color.parseColor("#cccccc"));
						txtFontTitle.setText("[" + getItem(position).getName() + "] - " + "unselectable");
					}

				}
			}

			// The click listener reads this tag to learn which font the row shows.
			view.setTag(getItem(position));

			return view;
		}

		/**
		 * Redrawing every row clears the old highlight and marks the new one.
		 */
		public void setSelectedFontId(int selectedFontId) {
			this.selectedFontId = selectedFontId;
			notifyDataSetChanged();
		}

	}

}
