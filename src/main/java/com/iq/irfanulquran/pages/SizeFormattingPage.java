/*
 * Font size picker for one language type. onCreate pairs display names and keys from two string
 * arrays into IQFontSize items, and loads the stored key "fontsize_" plus the language type when
 * both arguments are non-zero. The list adapter paints the selected key's row red and the rest
 * black. A tap moves the selection and reports ("fontsize", key) to the host activity, which must
 * implement FormatSettingChangeListener; this page writes no preference itself.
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
import com.iq.irfanulquran.data.IQFontSize;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class SizeFormattingPage extends Fragment {

	private ArrayList<IQFontSize> sizesList;
	FormatSettingChangeListener formatSettingChangeListener;
	SizeFormattingListAdapter sizeFormattingListAdapter;
	private ListView lstSizes;
	private int languageIndex;
	private int languageType;
	private String selectedValue;
	private String[] sizeNames;
	private String[] sizeKeys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizesList = new ArrayList<IQFontSize>();
		sizeNames = getResources().getStringArray(R.array.font_size_names);
		sizeKeys = getResources().getStringArray(R.array.font_size_keys);

		// Missing arguments give 0 for both; with either one 0, selectedValue stays null and no
		// row starts highlighted.
		this.languageIndex = getArguments() != null ? getArguments().getInt("languageindex") : 0;
		this.languageType = getArguments() != null ? getArguments().getInt("languageType") : 0;
		if (this.languageIndex != 0 && this.languageType != 0)
			this.selectedValue = SharedData.getAppPreferences(getActivity()).getString("fontsize_" + this.languageType);

		// Names and keys are paired by index, so font_size_keys must hold at least as many entries
		// as font_size_names.
		for (int i = 0; i < sizeNames.length; i++) {
			IQFontSize thisSize = new IQFontSize();
			thisSize.setName(sizeNames[i]);
			thisSize.setKeyName(sizeKeys[i]);
			sizesList.add(thisSize);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// FormatSettingChangeListener.
		formatSettingChangeListener = (FormatSettingChangeListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_size_formatting, container, false);
		
		this.lstSizes = (ListView) v.findViewById(R.id.lst_size_page_fontList);
		this.sizeFormattingListAdapter = new SizeFormattingListAdapter(getActivity(), R.layout.item_font_size,
				sizesList, this.selectedValue);
		this.lstSizes.setAdapter(sizeFormattingListAdapter);

		this.lstSizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// The row's IQFontSize comes from the tag getView set; a row without a tag is
				// ignored.
				IQFontSize fontSize = (IQFontSize) v.getTag();
				if (fontSize != null) {
					sizeFormattingListAdapter.setSelectedKey(fontSize.getKeyName());
					// Only the key is passed on, e.g. the key paired with the tapped name; saving
					// it is left to the activity.
					formatSettingChangeListener.settingChanged("fontsize", fontSize.getKeyName());
				}
			}
		});
		
		return v;
	}

	private class SizeFormattingListAdapter extends ArrayAdapter<IQFontSize> {
		private LayoutInflater inflater;
		private int resId;
		private String selectedKey;

		public SizeFormattingListAdapter(Context context, int viewResource, List<IQFontSize> objects,String initailValue) {
			super(context, viewResource, objects);
			this.resId = viewResource;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.selectedKey = initailValue;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup view;
			// Recycled rows are reused, so the colour and text below are always reset for the
			// current item.
			if (convertView == null) {
				view = (ViewGroup) inflater.inflate(resId, null);
			} else {
				view = (ViewGroup) convertView;
			}
			TextView txtSizeTitle = (TextView) view.findViewById(R.id.txt_font_size_Title);
			// A null selectedKey leaves every row black; otherwise only the row whose key equals
			// it turns red.
			if (this.selectedKey != null && (getItem(position)).getKeyName().equals(this.selectedKey))
				txtSizeTitle.setTextColor(Color.parseColor("#ff0000"));
			else
				txtSizeTitle.setTextColor(Color.parseColor("#000000"));

			txtSizeTitle.setText("" + getItem(position).getName());
			// The tag is what the item click listener reads back to know which size was tapped.
			view.setTag(getItem(position));
			return view;
		}
		/**
		 * notifyDataSetChanged redraws the visible rows so the red mark moves to the new key at
		 * once.
		 */
		public void setSelectedKey(String selectedKey) {
			this.selectedKey = selectedKey;
			notifyDataSetChanged();
		}
	}

}
