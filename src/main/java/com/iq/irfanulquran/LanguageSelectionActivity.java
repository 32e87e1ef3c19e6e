/*
 * Shows the enabled translation languages sorted by name and returns the chosen one's index as
 * "languageIndex". Languages come from the SharedData.languages cache when present; otherwise they
 * are parsed on a background thread and delivered through languagesMessageHandler. Tapping a
 * language other than the primary or secondary one either returns it at once, if its data is
 * available, or asks to download it. An accepted download opens DownloadingActivity, and its OK
 * result is passed back with the same extra. A context menu removes a language's downloaded file,
 * and the selectedLanguage field carries the choice between the tap, the handler and
 * onActivityResult.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.listadapters.LanguagesAdapter;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LanguageSelectionActivity extends Activity {

	private ListView lstLanguages;
	private LanguagesAdapter languagesAdapter;
	/**
	 * The same list object the adapter shows, so it is filled in place and redrawn with
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<IQLanguage> languages;
	private ProgressDialog progressDialog;
	
	/**
	 * Request code for DownloadingActivity; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private final static int REQUEST_DOWNLOAD = 1;
	/**
	 * Set by a tap or a context-menu choice and later read by the download handler and
	 * onActivityResult, which therefore use the most recent choice.
	 */
	IQLanguage selectedLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_selection);

		lstLanguages = (ListView) findViewById(R.id.lst_language_selection_languages);

		languages = new ArrayList<IQLanguage>();
		languagesAdapter = new LanguagesAdapter(this, R.layout.item_language,
				languages);
		lstLanguages.setAdapter(languagesAdapter);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading");
		
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.action_bar_back));

		lstLanguages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				// Each row's tag holds its IQLanguage; the primary and secondary languages are
				// refused with a toast because they are already in use.
				selectedLanguage = (IQLanguage) v.getTag();
				
				if (selectedLanguage.getIndex() != SharedData.primaryLanguageIndex
						&& selectedLanguage.getIndex() != SharedData.secondaryLanguageIndex) {
					// isLanguageSettingsChanged is set only on this immediate-return path; the
					// download path returns through onActivityResult without setting it.
					if (SharedData.isLanguageAvailable(selectedLanguage)) {
						Intent data = new Intent();
						data.putExtra("languageIndex",
								selectedLanguage.getIndex());
						SharedData.isLanguageSettingsChanged = true;
						setResult(RESULT_OK, data);
						finish();
					} else {
						// The download prompt is shown only when online, and the handler given
						// here receives the 200 code passed with it.
						if (Utils.isOnline(getBaseContext())) {
							Utils.showAlertMessage(
									LanguageSelectionActivity.this,
									null,
									"Do you want to download '"
											+ selectedLanguage.getName()
											+ "' translation?", "Ok", "Cancel",
									languagesMessageHandler, 200);
						} else {
							Utils.showAppCustomToast(
									getBaseContext(),
									getResources()
											.getString(R.string.error_warning),
									getResources().getString(
											R.string.error_online_messge), null);
						}
					}
				}else {
					Utils.showAppCustomToast(
							getBaseContext(),
							getResources().getString(R.string.error_warning),
							getResources().getString(
									R.string.error_language_already_selected), null);
				}
			}
		});
		
		// Long-pressing a row opens the menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(lstLanguages);

		if (SharedData.languages != null) {
			
			// Values are copied out of the map, disabled ones dropped and the rest sorted by name,
			// so the shown order does not depend on the map's iteration order.
			ArrayList<IQLanguage> allLanguages = new ArrayList<IQLanguage>();
			allLanguages.addAll(SharedData.languages.values());
			for (int i = 0; i < allLanguages.size(); i++) {
				if (!allLanguages.get(i).isDisabled()) {
					languages.add(allLanguages.get(i));
				}
			}
			
			Collections.sort(languages, new LanguageComparator());
		} else {
			FetchLanguages();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.language_selection, menu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Checked before super.onPause: the service is started only when the whole app is leaving
		// the foreground while audio is playing or in transition.
		if (Utils.isApplicationGoingToBackground(this)) {

			if (SharedData.playerState == BackgroundMusicService.PLAY
					|| SharedData.playerState == BackgroundMusicService.TRANSITION) {

				// hand playback over to the background service
				Intent intent = new Intent(this,
						BackgroundMusicService.class);
				intent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(intent);

			}
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();

		// The menu position indexes languages, the adapter's backing list, so both must keep the
		// same order.
		selectedLanguage = languages.get(info.position);

		switch (item.getItemId()) {
		case R.id.action_remove:

			if (selectedLanguage != null) {
				// Removing the primary or secondary language is ignored without any message.
				if (selectedLanguage.getIndex() != SharedData.primaryLanguageIndex
						&& selectedLanguage.getIndex() != SharedData.secondaryLanguageIndex) {
					// Index 3 and "x.xml" give "3/x.cdr", below the app's folder.
					String remString = selectedLanguage.getIndex() + "/" + selectedLanguage.getXmlFileName().replace(".xml", ".cdr");
					// On success the entry stays in the list and is only redrawn; a failed delete
					// shows a warning toast.
					if (Utils.deletFileExist(this, SharedData.APP_PATH + remString)) {
						languagesAdapter.notifyDataSetChanged();
					}else {
						Utils.showAppCustomToast(this,
								getResources().getString(R.string.error_warning),
								getResources().getString(R.string.error_notremoved), null);
					}
				}
			}

			break;
		default:

		}
		// Every menu item is reported as handled, including ones that match no case.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_DOWNLOAD) {

				Intent gotData = new Intent();
				// The downloaded language is returned with the same extra as an immediate choice.
				gotData.putExtra("languageIndex", selectedLanguage.getIndex());
				setResult(RESULT_OK, gotData);
				finish();
			}
		}
	}

	class LanguageComparator implements Comparator<IQLanguage> {

		@Override
		public int compare(IQLanguage lhs, IQLanguage rhs) {
			// String.compareTo orders by UTF-16 code units, so names starting with a capital sort
			// before lowercase ones.
			return lhs.getName().compareTo(rhs.getName());
		}

	}

	private void FetchLanguages() {
		progressDialog.show();

		// Parsing, filtering and sorting run off the main thread into a list of their own, and the
		// handler then fills the shown list and redraws it on the main thread. When nothing is
		// parsed, no message is sent and the progress dialog stays shown.
		Thread langsThread = new Thread(new Runnable() {

			@Override
			public void run() {

				HashMap<Integer, IQLanguage> gotLanguages = XMLParser
						.GetLanguages(LanguageSelectionActivity.this
								.getBaseContext());
				if (gotLanguages != null) {
					// Disabled languages are left out, and the rest are sorted by name, as for the
					// cached languages.
					ArrayList<IQLanguage> enabledLanguages = new ArrayList<IQLanguage>();
					for (IQLanguage language : gotLanguages.values()) {
						if (!language.isDisabled()) {
							enabledLanguages.add(language);
						}
					}
					Collections.sort(enabledLanguages, new LanguageComparator());

					// A map whose entries are all disabled still sends a message with an empty
					// list, which dismisses the dialog.
					if (gotLanguages.size() > 0) {
						// A new Message leaves arg2 at 0, so this success message never reaches
						// the download branch of the handler.
						Message successMessage = new Message();
						successMessage.arg1 = 1;
						successMessage.obj = enabledLanguages;
						languagesMessageHandler.sendMessage(successMessage);
					}
				}
			}
		});
		langsThread.start();
	}

	/**
	 * Created on the main thread, so messages are handled there. arg1 1 means the languages were
	 * loaded, with the list to show in obj, and arg1 200 with arg2 1 starts the download.
	 */
	private Handler languagesMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				// Loaded languages are appended to the adapter's list and shown before the dialog
				// is closed.
				languages.addAll((ArrayList<IQLanguage>) msg.obj);
				languagesAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
			if (msg.arg2 == 1) {
				if (msg.arg1 == 200) {
					
					Intent intent = new Intent(getBaseContext(), DownloadingActivity.class);
					intent.putExtra("language", selectedLanguage);
					startActivityForResult(intent, REQUEST_DOWNLOAD);
				}
			}
		}
	};
}
