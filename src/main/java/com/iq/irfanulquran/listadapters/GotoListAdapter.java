/*
 * Renders a mixed list of IQAya and IQChapter objects in a single TextView. A verse shows an
 * optional ruku prefix and "[chapter:verse]". A chapter shows its Arabic name and the roman name
 * taken from SharedData.chapters. Any other object leaves the recycled text unchanged.
 */
package com.iq.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.utils.SharedData;

import java.util.List;

public class GotoListAdapter extends ArrayAdapter<Object> {

	private LayoutInflater inflater;
	private int resId;

	public GotoListAdapter(Context context, int textViewResourceId,
			List<Object> objects) {
		super(context, textViewResourceId, objects);
		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewGroup view;
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(resId, null);

		} else
			view = (ViewGroup) convertView;

		TextView gotoItem = (TextView) view.findViewById(R.id.txt_gotoItem);
		if (getItem(position) instanceof IQAya) {
			IQAya aya = (IQAya) getItem(position);
			String ruku = "";
			// A ruku of 2 in chapter 3, verse 7 gives "Ruku-2 [3:7]"; a ruku of 0 gives just
			// "[3:7]".
			if (aya.getIsruku() != 0)
				ruku = "Ruku-" + aya.getIsruku() + " ";
			gotoItem.setText(ruku + "[" + aya.getChapterIndex() + ":"
					+ aya.getIndex() + "]");
		}
		if (getItem(position) instanceof IQChapter) {
			IQChapter chapter = (IQChapter) getItem(position);
			// The roman name is looked up in SharedData.chapters by the chapter's index, so that
			// list must hold an element at that index or get throws IndexOutOfBoundsException.
			gotoItem.setText(chapter.getArabicName()
					+ " "
					+ SharedData.chapters.get(chapter.getIndex())
							.getRomanName());
		}
		view.setTag(getItem(position));
		return view;
	}
}
