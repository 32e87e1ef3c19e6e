/*
 * Renders one row per IQChooseLanguage, showing its flag image, name and translator, and tags the
 * row with the item so the selected language can be read from the clicked view.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQChooseLanguage;

import java.util.List;

public class ChooseLanguageAdapter extends ArrayAdapter<IQChooseLanguage> {

	private LayoutInflater inflater;
	private Context context;
	private int resId;

	public ChooseLanguageAdapter(Context context, int textViewResourceId,
			List<IQChooseLanguage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup view;
		if (convertView == null) {
			// Newly inflated rows are cast to RelativeLayout, so the layout's root must be one;
			// recycled rows only need to be a ViewGroup.
			view = (RelativeLayout) inflater.inflate(resId,
					null);
		} else
			view = (ViewGroup) convertView;

		ImageView imgFlag = (ImageView) view
				.findViewById(R.id.imgFlag);
		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		TextView txtTranslator = (TextView) view
				.findViewById(R.id.txtTranslator);

		imgFlag.setImageResource(this.getItem(position).getFlagId());
		txtName.setText(this.getItem(position).getName());
		txtTranslator.setText(this.getItem(position).getTranslator());
		view.setTag(this.getItem(position));
		return view;
	}

}
