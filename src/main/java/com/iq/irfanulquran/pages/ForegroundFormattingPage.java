/*
 * Lets the user pick a text colour: each name in the color_names array becomes a row whose swatch
 * comes from the colour resource of the same name. The row matching the stored name is shown in
 * red, and a tap moves the mark and reports "fontforground" with the colour name to the host
 * activity, which must implement FormatSettingChangeListener. The "languageindex" and
 * "languageType" arguments default to 0.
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

public class ForegroundFormattingPage extends Fragment {
	
	private ArrayList<IQColor> colors;
	private String[] colorNames;
	
	private ListView lstColors;
	
	private FontForegroundListAdapter fontForegroundListAdapter;
	
	private String selectedValue;
	
	FormatSettingChangeListener formatSettingChangeListener;
	
    private int languageIndex;
	
    private int languageType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		colors=new ArrayList<IQColor>();
		colorNames=getResources().getStringArray(R.array.color_names);
		
		if(this.getArguments()!=null){
			languageIndex=this.getArguments().getInt("languageindex");
		}else{
			languageIndex=0;
		}
		
		if(this.getArguments()!=null){
			languageType=this.getArguments().getInt("languageType");
		}else{
			languageType=0;
		}
		

		// The saved colour is read only for a nonzero languageIndex; at index 0 selectedValue
		// stays null and no row starts marked. The key is "fontforground_" plus languageType, e.g.
		// "fontforground_2".
		if(languageIndex!=0){
			selectedValue=SharedData.getAppPreferences(getActivity()).getString("fontforground_"+languageType);
		}
		
		if(colorNames!=null)
			for (int i = 0; i < colorNames.length; i++) {
				
				IQColor gotColor=new IQColor();
				gotColor.setName(colorNames[i]);
				
				// getIdentifier returns 0 when no colour resource has that name, leaving that
				// entry without a code.
				int colorId =getResources().getIdentifier("com.iq.irfanulquran:color/"+colorNames[i], null, null);
				
				if(colorId!=0){
					
					String colorCode=getResources().getString(colorId);
					gotColor.setCode(colorCode);
				}
				
				colors.add(gotColor);
				
			}
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.page_foreground_formatting, container, false);
		
		lstColors=(ListView) v.findViewById(R.id.lst_foreground_colors);
		fontForegroundListAdapter=new FontForegroundListAdapter(getActivity(), R.layout.item_font_color, colors, selectedValue);
		lstColors.setAdapter(fontForegroundListAdapter);
		
		lstColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getView tags each row with its IQColor.
				IQColor color = (IQColor) v.getTag(); // get the unique id back
				
				// Selection is kept and reported by name, so entries sharing a name would all be
				// marked.
				fontForegroundListAdapter.setTargetColor(color.getName());
				
				//firing the event to the main activity
				formatSettingChangeListener.settingChanged("fontforground",color.getName());
			}
		});
		
		return v;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity implements
		// FormatSettingChangeListener.
		formatSettingChangeListener=(FormatSettingChangeListener) activity;
		
	}
	
	/**
	 * Shows each colour's name with a swatch and marks in red the row whose name equals
	 * targetColor.
	 */
	private class FontForegroundListAdapter extends ArrayAdapter<IQColor> {
		
		private int resId;
        private LayoutInflater inflater;
        
        private String targetColor;
        
		public FontForegroundListAdapter(Context context, int viewResource, List<IQColor> objects,String initalValue) {
			super(context, viewResource, objects);
			
			resId=viewResource;
			
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
			// May be null, in which case no row is marked until a tap.
			targetColor=initalValue;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewGroup view;
            if (convertView == null) {
                view = (ViewGroup)inflater.inflate(resId, null);
            } else {
                view = (ViewGroup)convertView;
            }
            
            TextView txtFontTitle=(TextView) view.findViewById(R.id.txt_font_item_Title);
            
            View colorPalat=view.findViewById(R.id.view_font_item_color);
            
            txtFontTitle.setText(""+getItem(position).getName());
            
            view.setTag(getItem(position));
            
            
            // The stored code must be a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". A colour listed without a code leaves the swatch as it is.
            if (getItem(position).getCode() != null)
            	colorPalat.setBackgroundColor(Color.parseColor(getItem(position).getCode()));
            
            // Both branches set the text colour, since a recycled row could otherwise stay red.
            if(targetColor!=null&&
            		getItem(position).getName().equals(targetColor)){
            	txtFontTitle.setTextColor(Color.parseColor("#ff0000"));
            }
            else
            {
            	  txtFontTitle.setTextColor(Color.parseColor("#000000"));
            }
            
            return view;
            
            
		}
		
		/**
		 * Redrawing the rows leaves only the newly chosen name in red.
		 */
		public void setTargetColor(String targetColor)
		{
			this.targetColor=targetColor;
			notifyDataSetChanged();
		}
		
	}

}
