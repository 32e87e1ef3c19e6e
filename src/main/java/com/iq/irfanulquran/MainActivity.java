/*
 * Builds a main screen where a custom horizontal scroll view holds a side menu pane and the app
 * pane side by side, and a slide button scrolls between them. onCreate inflates both panes and
 * hands them to scrollView.initViews with SizeCallbackForMenu, which makes the menu pane narrower
 * than the screen by the slide button's width. The app pane holds a five-page pager tied to a row
 * of tab labels, plus a checkbox that opens a dropdown popup. Page changes flow into highlightTab.
 * Dismissing the popup unchecks the checkbox so that the next check opens a fresh popup.
 */
package com.iq.irfanulquran;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQDrawerItem;
import com.iq.viewcomponents.HomeDropDownMenu;
import com.iq.viewcomponents.MyHorizontalScrollView;

import java.util.List;

public class MainActivity extends FragmentActivity {
	
	CheckBox dropMenuButton;
    ViewGroup tabBar;
    private LinearLayout tabContainer;
    /**
     * Read from the chapter tab before any tab is highlighted, so highlightTab can restore the
     * unselected colors on every tab.
     */
    private ColorStateList tabTextColors;
    CheckBox btnDropMenu; 
	/**
	 * Points to the most recently shown popup; each check of the dropdown button builds a new one.
	 */
	PopupWindow homeDropdown;
	MyHorizontalScrollView scrollView;
	View menu;
	View app;
	ImageButton btnSlide;
	int btnWidth;
	boolean menuOut = false;
	LeftDrawerClickListener leftDrawerClickListener; 
	/**
	 * Matches the five cases 0..4 in highlightTab; a larger count would give pages that light no
	 * tab.
	 */
	private static final int MAIN_SCREEN_PAGES = 5;
	ViewPager mainScreenPager;
	MainScreenPagesAdapter mainScreenPagesAdapter;
    ActionBar actionBar;
    private RelativeLayout lytDrawerParts;
	private RelativeLayout lytDrawerChapters;
	private RelativeLayout lytDrawerBookmarks;
	private RelativeLayout lytDrawerSearch; 
	private RelativeLayout lytDrawerPlayer;
	View emptyView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
		
		scrollView =     (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);
		
		getResources().getStringArray(R.array.color_names);
		
		menu    = inflater.inflate(R.layout.horz_scroll_menu, null);
		app     = inflater.inflate(R.layout.horz_scroll_app, null);
		
		tabContainer = (LinearLayout) app.findViewById(R.id.tabContainer);
		// The color state list is read here, while the tab still carries its layout colors.
		tabTextColors = ((TextView) tabContainer.findViewById(R.id.tab_chapter)).getTextColors();
		dropMenuButton      = (CheckBox) app.findViewById(R.id.dropMenuButton); 
		tabBar = (ViewGroup) app.findViewById(R.id.tabBar);
		
		btnSlide = (ImageButton) tabBar.findViewById(R.id.BtnSlide);
		btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));
        
        // Order matters: SizeCallbackForMenu treats index 0 as the menu, and scrollToViewIdx 1
        // starts the screen on the app pane.
        final View[] children = new View[] { menu, app };
        
        leftDrawerClickListener = new LeftDrawerClickListener();
        
        // Scroll to app (view[1]) when layout finished.
        int scrollToViewIdx = 1; 
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));
        mainScreenPager = (ViewPager)findViewById(R.id.mainScreenPager);
        mainScreenPagesAdapter = new MainScreenPagesAdapter(getSupportFragmentManager());
        mainScreenPager.setAdapter(mainScreenPagesAdapter);
        btnDropMenu = (CheckBox) app.findViewById(R.id.dropMenuButton);
        // With five pages, a limit of 4 keeps every page alive once created; from page 0, pages 1
        // to 4 all lie within four steps.
        mainScreenPager.setOffscreenPageLimit(4);
        
        // Only selection is handled, so the tab highlight follows both swipes and programmatic
        // page changes.
        mainScreenPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageSelected) {
				
				highlightTab(pageSelected);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        
        // Only a change to checked opens the popup; the change back to unchecked comes from the
        // popup's dismiss listener and does nothing here.
        btnDropMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					ShowHomeDropDown();
				}
				
			}
		});
        initializeLeftTab();
    }
    
    /**
     * Maps pager index 0..4 onto the five tabs, after clearing the one highlighted before. Any
     * other index leaves no tab highlighted.
     */
    private void highlightTab(int pageSelected) {
		
    	// Every child is cast to TextView, so a non-TextView child in tabContainer would throw
    	// ClassCastException.
    	for (int i = 0; i < tabContainer.getChildCount(); i++) {
    		((TextView) tabContainer.getChildAt(i)).setBackgroundResource(0);
    		((TextView) tabContainer.getChildAt(i)).setTextColor(tabTextColors);
    	}
    	// Example: selecting page 2 first resets all tabs, then paints only tab_bookmarks with the
    	// selected background and text color.
    	switch(pageSelected) {
        
    	case 0:
    		((TextView) tabContainer.findViewById(R.id.tab_chapter)).setBackgroundResource(R.color.color_main_tab_back_sel);
    		((TextView) tabContainer.findViewById(R.id.tab_chapter)).setTextColor(getResources().getColor(R.color.color_main_tab_text_sel));
    		break;
    	case 1:
    		((TextView) tabContainer.findViewById(R.id.tab_parts)).setBackgroundResource(R.color.color_main_tab_back_sel);
    		((TextView) tabContainer.findViewById(R.id.tab_parts)).setTextColor(getResources().getColor(R.color.color_main_tab_text_sel));
    		break;

    	case 2:
    		((TextView) tabContainer.findViewById(R.id.tab_bookmarks)).setBackgroundResource(R.color.color_main_tab_back_sel);
    		((TextView) tabContainer.findViewById(R.id.tab_bookmarks)).setTextColor(getResources().getColor(R.color.color_main_tab_text_sel));
    		break;
    	case 3:
    		((TextView) tabContainer.findViewById(R.id.tab_search)).setBackgroundResource(R.color.color_main_tab_back_sel);
    		((TextView) tabContainer.findViewById(R.id.tab_search)).setTextColor(getResources().getColor(R.color.color_main_tab_text_sel));
    		break;
    	case 4:
    		((TextView) tabContainer.findViewById(R.id.tab_player)).setBackgroundResource(R.color.color_main_tab_back_sel);
    		((TextView) tabContainer.findViewById(R.id.tab_player)).setTextColor(getResources().getColor(R.color.color_main_tab_text_sel));
    		break;
		}		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);
        // Returning true lets the inflated main_screen menu be shown.
        return true;
    }
    
    public void initializeLeftTab() {
    }
    
    private class LeftDrawerClickListener implements View.OnClickListener{
    	@Override
		public void onClick(View v) {
		}
    }
    
    /**
     * Rows are inflated from the resource id passed to the constructor, and each row must contain
     * img_optionIcon and txt_optionTitle, or getView fails on a null view.
     */
    private class DrawerMenuAdapter extends ArrayAdapter<IQDrawerItem>{
    	
    	private LayoutInflater inflater;
        private int resId;

        public DrawerMenuAdapter(Context context, int textViewResourceId,
                List<IQDrawerItem> objects) {
            super(context, textViewResourceId, objects);
            
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resId = textViewResourceId;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view;

            // A recycled row is reused as is, and only its icon and title are reset below.
            if (convertView == null) {
                view = (ViewGroup) inflater.inflate(resId, null);
            } else {
                view = (ViewGroup) convertView;
            }

            ImageView imgDrawerOptionIcon = (ImageView) view.findViewById(R.id.img_optionIcon);
            TextView txtDrawerOptionTitle = (TextView) view.findViewById(R.id.txt_optionTitle);
            
            imgDrawerOptionIcon.setImageResource(getItem(position).getResId());
            txtDrawerOptionTitle.setText(getItem(position).getName());
            return view;
        }
    }
      
    /**
     * Builds new content and a new popup on every call rather than reusing homeDropdown.
     */
    void ShowHomeDropDown() {
		
    	LayoutInflater layoutInflater  
	       = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	     final HomeDropDownMenu root = new HomeDropDownMenu(this);
	     View popupView = layoutInflater.inflate(R.layout.dropdown_home, null);
	     root.addView(popupView);
	     // Called only after popupView has been added as the dropdown's child.
	     root.InitializeDropdown();  
	   		
	   // The 400 by 400 size is replaced by the window layout mode below: full width and content
	   // height.
	   final PopupWindow popupWindow = new PopupWindow(
		       root, 400, 400);
	   homeDropdown = popupWindow;
	   
	   // On older Android releases a PopupWindow dismisses on outside touches only if it has a
	   // background drawable, so one is set here.
	   popupWindow.setBackgroundDrawable(new BitmapDrawable());
	   popupWindow.setOutsideTouchable(true);
	   popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	   
	   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

	       @Override
	       public void onDismiss() {
	           // Unchecking here does not reopen the popup, because the checked-change listener
	           // acts only when isChecked is true.
	           dropMenuButton.setChecked(false);
	       }
	   });
	   
	   // The popup is anchored below the dropdown button.
	   popupWindow.showAsDropDown(btnDropMenu);
	   // The width is set after showing, once the popup has given root its layout params.
	   root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	   
	}
        
    public class MainScreenPagesAdapter extends FragmentPagerAdapter {

		public MainScreenPagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return null;
		}

		@Override
		public int getCount() {
			
			// The page count is fixed at five, one per tab.
			return MAIN_SCREEN_PAGES;
		}
    }
    

    /**
     * Keeps its own open or closed flag. The flag starts false, which matches the scroll view
     * starting on the app pane.
     */
    static class ClickListenerForScrolling implements View.OnClickListener {
        HorizontalScrollView scrollView;
        View menu;
        /**
         * Menu must NOT be out/shown to start with.
         */
        boolean menuOut = false;

        public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
            super();
            this.scrollView = scrollView;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {

            // The width is read at click time, because the menu has no measured width until layout
            // has run.
            int menuWidth = menu.getMeasuredWidth();

            // Ensure menu is visible
            menu.setVisibility(View.VISIBLE);
           
            if (!menuOut) {
                // Scroll to 0 to reveal menu
                int left = 0;
                // Scroll offset 0 puts the menu pane at the left edge.
                scrollView.smoothScrollTo(left, 0);
            } else {
                // Scroll to menuWidth so menu isn't on screen.
                int left = menuWidth;                
                // Example: a menu measured 400 px wide is hidden by scrolling to x=400, so the app
                // pane starts at the left edge.
                scrollView.smoothScrollTo(left, 0);
            }
            // The flag flips on every click, and each click reverses the previous scroll
            // direction.
            menuOut = !menuOut;
        }
    }
    
    static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
        int btnWidth;
        View btnSlide;
        
        public SizeCallbackForMenu(View btnSlide) {
            super();
            this.btnSlide = btnSlide;
        }

        @Override
        public void onGlobalLayout() {        

            // getViewSize needs this width; until the first global layout it is 0 and the menu
            // pane gets the full width w.
            btnWidth = btnSlide.getMeasuredWidth();
            System.out.println("btnWidth="+btnWidth);
            
        }

        @Override
        public void getViewSize(int idx, int w, int h, int[] dims) {
            // Every pane defaults to the width and height the scroll view offers.
            dims[0] = w;
            dims[1] = h;
            final int menuIdx = 0;
            // Example: w=480 and btnWidth=80 give a 400 px menu, so with the menu shown, the left
            // 80 px of the app pane stay visible.
            if (idx == menuIdx) {
                dims[0] = w - btnWidth;                
            }
        }
    }    
    
}
