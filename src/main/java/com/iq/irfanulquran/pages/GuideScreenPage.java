/*
 * Shows one of six guide images, chosen by the "index" argument from 1 to 6; any other value
 * leaves the ImageView as the layout defines it.
 */
package com.iq.irfanulquran.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iq.irfanulquran.R;

public class GuideScreenPage extends Fragment{


	private ImageView imgGuideScreen;
	
	private int screenIndex;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.page_guide_screen, container, false);
		
		// getArguments must not be null here; a missing "index" reads as 0, which matches no case.
		screenIndex=getArguments().getInt("index");
		
		imgGuideScreen=(ImageView)v.findViewById(R.id.imgGuideScr);
		getActivity().getResources().getIdentifier("com.iq.irfanulquran:drawable/scr_"+screenIndex+".png", null, null);
		switch (screenIndex) {
		case 1:
			imgGuideScreen.setImageResource(R.drawable.scr_1);
			break;
		case 2:
			imgGuideScreen.setImageResource(R.drawable.scr_2);
			break;
		case 3:
			imgGuideScreen.setImageResource(R.drawable.scr_3);
			break;
		case 4:
			imgGuideScreen.setImageResource(R.drawable.scr_4);
			break;
		case 5:
			imgGuideScreen.setImageResource(R.drawable.scr_5);
			break;
		case 6:
			imgGuideScreen.setImageResource(R.drawable.scr_6);
			break;
		default:
			break;
		}
		imgGuideScreen.requestLayout();
		return v;
	}
	
	
}
