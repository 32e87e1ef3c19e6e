/*
 * A search screen in which the user picks a language tab, types text and gets a list of matching
 * ayas, with past searches for that language shown when no results are on screen. Searching and
 * loading history both run on plain worker threads, which post numbered messages to the handler;
 * only the handler fills the shared list and swaps the list adapter. The adapter that is currently
 * set doubles as the screen's mode: a history adapter makes the button search, and an aya adapter
 * makes it cancel. The search text is published in SharedData.searchText before each search and
 * set back to null when the worker finishes.
 */
package com.iq.irfanulquran.pages;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iq.irfanulquran.GotoActivity;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.ReadingActivity;
import com.iq.irfanulquran.SearchResultsActivity;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQSearchHistory;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.listadapters.SearchHistoryAdapter;
import com.iq.irfanulquran.listadapters.SearchListAyaAdapter;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchPage extends Fragment {

	private ViewGroup			parentView;
	RadioGroup				switchGroup;
	private ImageButton		btnSearchButton;
	ProgressDialog			searchProgress;
	private EditText			etxtSearchBox;
	private TextView			txtTotalSearched;
	private ImageButton		viewDetail;
	private RadioButton 		secondButton;
	private TextView			firstTab;
	private TextView			secondTab;
	private TextView			thirdTab;
	private RelativeLayout 	lytResultButtonContainer;
	
	/**
	 * Result rows shared with ayaAdapter; it is cleared and refilled in place, and the same
	 * reference is handed to SearchResultsActivity through SharedData.currentData.
	 */
	private ArrayList<Object>	items;
	private ProgressDialog	progressDialog;
	private ListView			lstSearchedItemList;
	private SearchListAyaAdapter		ayaAdapter;
	private SearchHistoryAdapter		historyAdapter;
	
	private IQLanguage		currentLanguage;
					
	/**
	 * Last search text, lowercased only when the default language is active; sent to
	 * SearchResultsActivity.
	 */
	private String			searchString;
	
	// DB SAVINGS
	CommentsDataSource		dataSource;
	private ArrayList<IQSearchHistory>	historyItems;
	/**
	 * Id of the last chosen language radio button, kept so that returning from the goto screen can
	 * re-select it.
	 */
	private int							lastClikced;
	
	/**
	 * Upper bound of the 1..MAX_AYAS range passed to XMLParser.SearchForAayas.
	 */
	private final int	MAX_AYAS			= 6236;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v	= inflater.inflate(R.layout.page_search, container, false);
		
		parentView	= (ViewGroup)v;
		
		switchGroup	= (RadioGroup) v.findViewById(R.id.toggleGroup);
		
		items	= new ArrayList<Object>();
		
		btnSearchButton	= (ImageButton) v.findViewById(R.id.btn_search_cancel);
		etxtSearchBox 	= (EditText) v.findViewById(R.id.etxt_searchBox);
		
		lstSearchedItemList	= (ListView) v.findViewById(R.id.lst_searchedItems); 

		txtTotalSearched	= (TextView) v.findViewById(R.id.txtTotalSearched);
		firstTab	= (TextView) v.findViewById(R.id.txtFirstLangTab);
		secondTab	= (TextView) v.findViewById(R.id.txtSecondLangTab);
		thirdTab	= (TextView) v.findViewById(R.id.txtThirdLangTab);
		
		secondButton	= (RadioButton) v.findViewById(R.id.toggleButton2);
		
		lytResultButtonContainer	= (RelativeLayout) v.findViewById(R.id.lytResultButtonContainer);
		
		// The result bar stays collapsed until a search result arrives, when the handler sets it
		// to WRAP_CONTENT.
		lytResultButtonContainer.getLayoutParams().height	= 0;
		
		progressDialog	= new ProgressDialog(getActivity());
		
		// Each tab shows the first two characters of the trimmed language name; a trimmed name
		// shorter than two characters throws StringIndexOutOfBoundsException.
		firstTab.setText(SharedData.languages.get(SharedData.defaultLanguageIndex).getName().trim().substring(0, 2));
		secondTab.setText(SharedData.languages.get(SharedData.primaryLanguageIndex).getName().trim().substring(0, 2));
		thirdTab.setText(SharedData.languages.get(SharedData.secondaryLanguageIndex).getName().trim().substring(0, 2));
		
		progressDialog.setMessage("Loading...");
		
		etxtSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				String	textToSearch	= etxtSearchBox.getText().toString();
				
				// Only the keyboard's search action with non-blank text starts a search; returning
				// false leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !textToSearch.trim().equals("")) {
					
					
					lytResultButtonContainer.getLayoutParams().height	= 0;
					
					
					// Case folding depends on language: "Mercy " becomes "mercy" for the default
					// language but "Mercy" for the others.
					if(currentLanguage.getIndex() == SharedData.defaultLanguageIndex){
						
						SharedData.searchText	= textToSearch.trim().toLowerCase();
						
						searchString	= SharedData.searchText;
						
						}else{
							
							SharedData.searchText	= textToSearch.trim();
							
						searchString	= SharedData.searchText;	
					}
					
					
					
					// The history entry is always built with language type 0 and the current time,
					// but it is stored only when the "ishistory" preference is true; the data
					// source is opened and closed around the write.
					IQSearchHistory	thisHistoryItem	= new IQSearchHistory();
					thisHistoryItem.setLanguageIndex(currentLanguage.getIndex());
					thisHistoryItem.setLanguageType(0);
					thisHistoryItem.setSearchedText(searchString);
					thisHistoryItem.setTimeStamp(System.currentTimeMillis());
					
					dataSource.open();
					
					if (SharedData.getAppPreferences(getActivity()).getBoolean("ishistory"))
						dataSource.createSearchItem(thisHistoryItem);
					
					dataSource.close();
					
					
					// SearchAayas runs after SharedData.searchText is set and clears it to null
					// when its worker finishes.
					SearchAayas();
					
					btnSearchButton.setImageResource(R.drawable.cancel);
				}
				
				return false;
			}
		});

		
		// Setting up the current language
		currentLanguage	= SharedData.languages.get(SharedData.primaryLanguageIndex);
		
		// Initializing local data source
		dataSource	= new CommentsDataSource(getActivity());
		
		// Replaced wholesale by FetchHistoryItems' worker, then read by the handler on message 3.
		historyItems	= new ArrayList<IQSearchHistory>();
		
		// Matches the primary language chosen for currentLanguage above, so the first goto round
		// trip re-selects the primary tab.
		lastClikced	= R.id.toggleButton2;
		
		// Loads history for the primary language; the handler then puts the history adapter on the
		// list.
		FetchHistoryItems();
		
		setTextOrientation();

		txtTotalSearched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the full result screen only when there are results; request code 3 gets no
				// handling in onActivityResult.
				if(items.size() > 0){
					
					SharedData.currentData	= items;
					
					Intent	intent	= new Intent(getActivity(), SearchResultsActivity.class);
					intent.putExtra("language", currentLanguage);
					intent.putExtra("searchtext", searchString);
					
					startActivityForResult(intent, 3);
					
				}
				
				
			}
		});
		
		lstSearchedItemList.setOnItemClickListener(new SearchItemClikListener());
		
		btnSearchButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				String	textToSearch	= etxtSearchBox.getText().toString().trim();

				
				// Searching is allowed only while history is shown. Because the search runs
				// asynchronously, the adapter is still the history adapter when the check below
				// runs, so one click never both searches and cancels.
				if(lstSearchedItemList.getAdapter() instanceof SearchHistoryAdapter && !textToSearch.equals("")){
					
					lytResultButtonContainer.getLayoutParams().height	= 0;
					
					
					if(currentLanguage.getIndex() == SharedData.defaultLanguageIndex){
						
						SharedData.searchText	= textToSearch.trim().toLowerCase();
						
						searchString	= SharedData.searchText;
						
						}else{
							
							SharedData.searchText	= textToSearch.trim();
							
						searchString	= SharedData.searchText;	
					}
					
					
					
					IQSearchHistory	thisHistoryItem	= new IQSearchHistory();
					thisHistoryItem.setLanguageIndex(currentLanguage.getIndex());
					thisHistoryItem.setLanguageType(0);
					thisHistoryItem.setSearchedText(searchString);
					thisHistoryItem.setTimeStamp(System.currentTimeMillis());
					
					dataSource.open();
					
					if (SharedData.getAppPreferences(getActivity()).getBoolean("ishistory"))
						dataSource.createSearchItem(thisHistoryItem);
					
					dataSource.close();
					
					
					SearchAayas();
					
					btnSearchButton.setImageResource(R.drawable.cancel);
					
				}

				
				// With results shown, the button cancels: it empties the box and the results,
				// restores the search icon and reloads history.
				if(lstSearchedItemList.getAdapter() instanceof SearchListAyaAdapter){
					
					lytResultButtonContainer.getLayoutParams().height	= 0;
					
					etxtSearchBox.setText("");
					etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
					
					items.clear();
					
					btnSearchButton.setImageResource(R.drawable.search);
					
					ayaAdapter.notifyDataSetChanged();
					
					FetchHistoryItems();
				}
				
			}
		});
		
		etxtSearchBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("etxtSearchBox", "etxtSearchBox ");
				
				// Tapping the box while results are shown drops them and returns to the history
				// list for the same language.
				lytResultButtonContainer.getLayoutParams().height	= 0;
				
				
				btnSearchButton.setImageResource(R.drawable.search);
				
				etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
				
				if(lstSearchedItemList.getAdapter() instanceof SearchListAyaAdapter){
					
					items.clear();
					
					ayaAdapter.notifyDataSetChanged();
					
					FetchHistoryItems();
					
					
				}
				
			}
		});
		
		switchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
					case R.id.toggleButton1:
						
						 Log.d("Checked ", "Checked 1");
						
						// Each language branch acts only when the language actually changes, so
						// re-checking the current tab, as onActivityResult does, resets nothing.
						if(currentLanguage.getIndex() != SharedData.defaultLanguageIndex){
							
							
							lytResultButtonContainer.getLayoutParams().height	= 0;
							
							
							currentLanguage	= SharedData.languages.get(SharedData.defaultLanguageIndex);
							
							// The default language always uses the bundled Times font; the other
							// two tabs load a font chosen in preferences.
							Typeface	typeface	= Typeface.createFromAsset(getActivity().getAssets(), "fonts/TIMES.TTF");
							
							if (typeface != null) {
								
								etxtSearchBox.setTypeface(typeface);
								
								
							}
							
							// Clears in place so ayaAdapter's list reference stays valid;
							// notifying only when an adapter exists avoids a null adapter before
							// the first search.
							if(items != null && items.size() > 0){
								
								items.clear();
								
								if (ayaAdapter != null) {
									
									ayaAdapter.notifyDataSetChanged();
									
								}
							}
							
							
							FetchHistoryItems();
							
							etxtSearchBox.setText("");
							
							etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
							
							lastClikced	= R.id.toggleButton1;
							
							
							// The chosen tab takes the list item colour and the other two turn
							// white.
							firstTab.setTextColor(getResources().getColor(R.color.color_list_item_back));
							secondTab.setTextColor(getResources().getColor(R.color.white));
							thirdTab.setTextColor(getResources().getColor(R.color.white));
							
							
							btnSearchButton.setImageResource(R.drawable.search);
							
							
						}
						
						
					break;


					case R.id.toggleButton2:
						
						 Log.d("Checked ", "Checked 2");
						 
						 if(currentLanguage.getIndex() != SharedData.primaryLanguageIndex){
								
							lytResultButtonContainer.getLayoutParams().height	= 0;
							
							currentLanguage	= SharedData.languages.get(SharedData.primaryLanguageIndex);
							
							if(items != null && items.size() > 0){
								
								items.clear();
								
								if (ayaAdapter != null) {
									
									ayaAdapter.notifyDataSetChanged();
									
								}
							}
							
							
							FetchHistoryItems();
							
							etxtSearchBox.setText("");
							
							// The "fontface_2" preference, default 0, indexes
							// SharedData.fontsMeta; a reference of "abc" would load
							// "fonts/ABC.TTF".
							Typeface	typeface	= Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + SharedData.fontsMeta.get(
									SharedData.getAppPreferences(getActivity()).getInt(
															   "fontface_2", 0)).getReference().toUpperCase()+".TTF");
							
							if (typeface != null) {
								
								etxtSearchBox.setTypeface(typeface);
								
								
							}
							
							etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
							
							
							lastClikced	= R.id.toggleButton2;
							
							firstTab.setTextColor(getResources().getColor(R.color.white));
							secondTab.setTextColor(getResources().getColor(R.color.color_list_item_back));
							thirdTab.setTextColor(getResources().getColor(R.color.white));
							
							btnSearchButton.setImageResource(R.drawable.search);

						}
						 
						 
					break;

					case R.id.toggleButton3:
						
						
						if(currentLanguage.getIndex() != SharedData.secondaryLanguageIndex){
							
							
							lytResultButtonContainer.getLayoutParams().height	= 0;
							
							
							currentLanguage	= SharedData.languages.get(SharedData.secondaryLanguageIndex);
							
							
							if(items != null && items.size() > 0){
								
								items.clear();
								
								if (ayaAdapter != null) {
									
									ayaAdapter.notifyDataSetChanged();
									
								}
							}
							
							// Same lookup as the second tab, but keyed by the "fontface_3"
							// preference.
							Typeface	typeface	= Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + SharedData.fontsMeta.get(
									SharedData.getAppPreferences(getActivity()).getInt(
															   "fontface_3", 0)).getReference().toUpperCase()+".TTF");
							
							if (typeface != null) {
								
								etxtSearchBox.setTypeface(typeface);
								
								
							}
							
							
							FetchHistoryItems();
							
							
							etxtSearchBox.setText("");
							
							etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
							
							btnSearchButton.setImageResource(R.drawable.search);
							
							lastClikced = R.id.toggleButton3;
							
							
							firstTab.setTextColor(getResources().getColor(R.color.white));
							secondTab.setTextColor(getResources().getColor(R.color.white));
							thirdTab.setTextColor(getResources().getColor(R.color.color_list_item_back));

						}
						
						Log.d("Checked ", "Checked 3");
						
					break;

					// The fourth button opens the goto screen with request code 1 without changing
					// language or lastClikced.
					case R.id.toggleButton4:
						
						Intent	intent	= new Intent(getActivity(), GotoActivity.class);
						
						startActivityForResult(intent, 1);
						
						
					break;

				}
				
				// Runs after every check change, including the goto button, which leaves the
				// language unchanged.
				setTextOrientation();
				
			}

		});
		
		return v;
	}
	
	/**
	 * Reads the current language's history on a worker thread, sorts it newest first and posts
	 * code 3 so the handler builds the history adapter on the UI thread.
	 */
	public void FetchHistoryItems(){
		
		Thread thread	= new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				dataSource.open();
				
				historyItems	= dataSource.getHistoryItems(currentLanguage.getIndex());
				
				dataSource.close();
				
				if(historyItems.size() > 0){
					
					// Newest entries first
					Collections.sort(historyItems, new Comparator<IQSearchHistory>() {

				           @Override
				           public int compare(IQSearchHistory lhs, IQSearchHistory rhs) {
				               // Compares explicitly rather than subtracting longs and casting to
				               // int, which could overflow; for timestamps 200 and 100 the result
				               // is -1, so 200 comes first.
				               return (lhs.getTimeStamp() == rhs.getTimeStamp() 
				            		   ? 0 
				            		   : (lhs.getTimeStamp() > rhs.getTimeStamp() ? -1 : 1));
				           }
				       });
					
				}
				
				Message	mes	= new Message();
				
				mes.arg1	= 3;
				
				handler.sendMessage(mes);
				
			}
		});
		
		thread.start();
		
	}

	/**
	 * Aligns the search box text to the bottom left only when the language's alignment is exactly
	 * "Left"; any other value aligns it to the bottom right.
	 */
	private void setTextOrientation() {
		
		if (currentLanguage != null) {
			
			
			if (currentLanguage.getTextAlignment().equals("Left")) {
				
				etxtSearchBox.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				
			} else {
				
				etxtSearchBox.setGravity(Gravity.BOTTOM| Gravity.RIGHT);
				
			}
			
		}
		
	}
	
	@Override
	public void onStart() {
		

		searchProgress	= new ProgressDialog(getActivity());
		searchProgress.setMessage("Loading");
		
		super.onStart();
	}
	
	
	/**
	 * Hides the keyboard, shows the progress dialog and empties old results, then searches ayas 1
	 * to MAX_AYAS in currentLanguage on a worker thread. It posts code 1 with the list, or code 2
	 * if the parser returned null.
	 */
	private void SearchAayas(){
		
		InputMethodManager	imm	= (InputMethodManager) getActivity().getSystemService(
																			   Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(etxtSearchBox.getWindowToken(), 0);
		
		// Show dialog

		progressDialog.show();
		
		
		if(items != null && items.size() > 0){
			
			items.clear();
			
			if (ayaAdapter != null) {
				
				ayaAdapter.notifyDataSetChanged();
				
			}
		}
		
		// Perform search
		Thread	ayasThread	= new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				ArrayList<Object>	gotItems	= XMLParser.SearchForAayas(getActivity(), currentLanguage, 1, MAX_AYAS);
				
				if(gotItems != null){
					
					// items is filled, and the aya adapter built, only when message 1 arrives
					// on the UI thread.
					Message	mes	= new Message();
					
					mes.arg1	= 1;
					
					mes.obj	= gotItems;
					
					handler.sendMessage(mes);
					
				}else{
					
					Message	mes	= new Message();
					
					mes.arg1	= 2;
					
					handler.sendMessage(mes);
				}
				
				// Runs in both branches after the message is posted, so the handler may run before
				// or after this line.
				SharedData.searchText	= null;
				
			}
		});
		
		ayasThread.start();

		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request code 1, the goto screen, is handled here.
		switch (requestCode) {
			case 1:
				
				
				if(parentView != null && lastClikced != 0){
					
					// Clicking the last language tab moves the check off the goto button; since
					// the language is unchanged, the listener resets nothing.
					parentView.findViewById(lastClikced).performClick();
					
				}
				
				
				// On success, opens the chosen chapter at the chosen ayah; a missing extra
				// defaults to 0.
				if(resultCode == Activity.RESULT_OK){

					Intent	readingIntent	= new Intent(getActivity(), ReadingActivity.class);
					
					readingIntent.putExtra("index", data.getIntExtra("index", 0));

					readingIntent.putExtra("ayahIndex", data.getIntExtra("ayahIndex", 0));

					readingIntent.putExtra("type", ReadingActivity.READING_PGE_TYPE_CHAPTER);
					
					startActivityForResult(readingIntent, 2);
				}
				
				
			break;
		
		}
		
	}
	
	/**
	 * Receives results from the worker threads on the thread that created the fragment, so
	 * adapters and views are only touched there. Codes in arg1: 1 brings the search results for
	 * items in obj, 2 means the search returned null, 3 means historyItems has been reloaded.
	 */
	private Handler	handler	= new Handler(){
		
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {

				progressDialog.dismiss();

				// Added to the existing list, which SearchAayas has already emptied, and then a
				// new aya adapter replaces the history adapter, switching the screen to result
				// mode.
				items.addAll((ArrayList<Object>) msg.obj);

				ayaAdapter	= new SearchListAyaAdapter(getActivity(), R.layout.item_search_aya, items, currentLanguage);

				lstSearchedItemList.setAdapter(ayaAdapter);
				
				lytResultButtonContainer.getLayoutParams().height	= ViewGroup.LayoutParams.WRAP_CONTENT;
				
				if(items.size() > 0){
					
					// For example, 12 results show "12 verses"; an empty list shows "No match
					// found".
					txtTotalSearched.setText(items.size() + " verses");
					
				}else{
					
					txtTotalSearched.setText("No match found");
					
				}

			}

			// A failed search only hides the dialog, so the history list stays and the result bar
			// remains collapsed.
			if (msg.arg1 == 2) {

				progressDialog.dismiss();

			}
			
			if(msg.arg1 == 3){
				
				txtTotalSearched.setText("");
				
				progressDialog.dismiss();
				
				// A new history adapter is built from the list the worker just stored, which puts
				// the screen back in search mode.
				historyAdapter	= new SearchHistoryAdapter(getActivity(), R.layout.item_search_history, historyItems, currentLanguage);
				
				lstSearchedItemList.setAdapter(historyAdapter);
				
			}

		};

	};
	
	/**
	 * Chooses the action from the tapped row's tag: an aya opens the reader at that verse, and a
	 * history entry reruns its search.
	 */
	private class SearchItemClikListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			if(v.getTag() instanceof IQAya){
				
				IQAya	aya	= (IQAya)v.getTag();
				
				Intent	intent	= new Intent(getActivity(), ReadingActivity.class);
				
				intent.putExtra("type", ReadingActivity.READING_PGE_TYPE_CHAPTER);
				
				intent.putExtra("ayahIndex", aya.getAyaIndexInQuran());
				
				intent.putExtra("index", aya.getChapterIndex());
				
				startActivity(intent);
				
			}

			// The history text is searched as stored, without lowercasing, and no new history
			// entry is written.
			if(v.getTag() instanceof IQSearchHistory){
				
				// Setting cancel button
				
				btnSearchButton.setImageResource(R.drawable.cancel);
				
				IQSearchHistory	hisItem	= (IQSearchHistory)v.getTag();
				
				etxtSearchBox.setText(hisItem.getSearchedText());
				
				SharedData.searchText	= hisItem.getSearchedText();
				
				searchString	= SharedData.searchText;
				
				SearchAayas();
				
				
				
			}
			
		}
		
		
		
	}
	
	
}
