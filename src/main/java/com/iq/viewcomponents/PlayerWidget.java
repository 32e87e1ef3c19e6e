/*
 * A LinearLayout that, when built, inflates R.layout.widget_player into itself as its own children
 * and adds nothing else.
 */
package com.iq.viewcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iq.irfanulquran.R;

public class PlayerWidget extends LinearLayout {

	public PlayerWidget(Context context) {
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.widget_player, this);
	}

}
