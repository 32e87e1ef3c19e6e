/*
 * Lets the user pick a reading background color from a list. onCreate builds IQColor entries from
 * the color_names string array and reads the saved choice under background. onCreateView hands
 * them to an inner adapter that paints a swatch per row and marks the saved name in red. A row
 * click moves the red mark to that color and reports it to the host activity, which onAttach
 * requires to implement FormatSettingChangeListener.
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
import com.iq.irfanulquran.data.IQColor;
import com.iq.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFormattingPage extends Fragment {

	private ListView lstColors;
	private FontBackgroundListAdapter adapter;
	FormatSettingChangeListener formatSettingChangeListener;
	private ArrayList<IQColor> colors;
	private String[] colorNames;
	private String targetColourName;

	public BackgroundFormattingPage() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		colors = new ArrayList<IQColor>();
		colorNames = getResources().getStringArray(R.array.color_names);
		// The saved name is compared by equals against each color name in the adapter, so it must
		// match an entry of color_names exactly to be highlighted.
		targetColourName = SharedData.getAppPreferences(getActivity()).getString("background");

		if (colorNames != null)
			for (int i = 0; i < colorNames.length; i++) {
				IQColor gotColor = new IQColor();
				gotColor.setName(colorNames[i]);

				// Each name is resolved to a color resource of the same name in this package;
				// getIdentifier returns 0 when there is none, which leaves the code null so the
				// adapter skips painting that swatch.
				int colorId = getResources()
						.getIdentifier("com.iq.irfanulquran:color/" + colorNames[i], null, null);

				if (colorId != 0) {
					String colorCode = getResources().getString(colorId);
					gotColor.setCode(colorCode);
				}
				colors.add(gotColor);

			}
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host activity does not implement
		// FormatSettingChangeListener.
		formatSettingChangeListener = (FormatSettingChangeListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.page_background_formatting, container,
				false);

		lstColors = (ListView) v.findViewById(R.id.lst_background_colors);

		adapter = new FontBackgroundListAdapter(getActivity(),
				R.layout.item_font_color, colors, targetColourName);
		lstColors.setAdapter(adapter);

		lstColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The row tag set in getView is the IQColor for that row, so the clicked view is
				// read here rather than the position.
				IQColor color = (IQColor) v.getTag();
				adapter.setTargetColor(color.getName());
				formatSettingChangeListener.settingChanged("background",
						color.getName());
			}
		});

		return v;
	}

	private class FontBackgroundListAdapter extends ArrayAdapter<IQColor> {

		private int resId;
		private String targetColor;
		private LayoutInflater inflater;

		public FontBackgroundListAdapter(Context context, int viewResource,
				List<IQColor> objects, String selectedValue) {
			super(context, viewResource, objects);
			this.resId = viewResource;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.targetColor = selectedValue;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup view;
			if (convertView == null)
				view = (ViewGroup) inflater.inflate(resId, null);
			else
				view = (ViewGroup) convertView;

			TextView txtFontTitle = (TextView) view
					.findViewById(R.id.txt_font_item_Title);
			View colorPalat = view.findViewById(R.id.view_font_item_color);

			txtFontTitle.setText("" + getItem(position).getName());
			if (getItem(position).getCode() != null)
				colorPalat.setBackgroundColor(Color.parseColor(getItem(position)
						.getCode()));

			// A null target leaves every title black.
			if (targetColor != null
					&& getItem(position).getName().equals(targetColor))
				txtFontTitle.setTextColor(Color.parseColor("#ff0000"));
			else
				txtFontTitle.setTextColor(Color.parseColor("#000000"));

			view.setTag(getItem(position));
			return view;
		}

		/**
		 * Called after a click so the red highlight follows the new choice; notifyDataSetChanged
		 * makes the list rebind its visible rows.
		 */
		public void setTargetColor(String targetColor) {
			this.targetColor = targetColor;
			this.notifyDataSetChanged();
		}
	}
}
