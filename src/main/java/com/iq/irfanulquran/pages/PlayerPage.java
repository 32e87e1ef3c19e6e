/*
 * Shows the current recitor, sura and aya, and steers audio playback by sending command intents to
 * BackgroundMusicService. The service's status broadcasts on "com.iq.irfanulquran.PLAYERSTATUS"
 * then drive the shown aya, the play icon and playerState. The selection is kept as a
 * "recitor:chapter:aya" restore point in app preferences and read back when the view is built.
 * Recitors and then the sura's ayas load on worker threads that report to the UI handler by arg1
 * code: 1 and 2 for recitors, 3 and 4 for ayas. Message 1 starts the aya load, and message 3 hands
 * the chosen aya, recitor and chapter to the service.
 */
package com.iq.irfanulquran.pages;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.iq.irfanulquran.AyaSelectionActivity;
import com.iq.irfanulquran.ChapterSelectionActivity;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.ReadingActivity;
import com.iq.irfanulquran.RecitorSelectionActivity;
import com.iq.irfanulquran.data.IQAudioTrack;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerPage extends Fragment {

	private IQAya currentAya;
	private IQChapter currentChapter;
	private IQRecitor currentRecitor;
	private int currentAyaIndex;
	private int currentChapterIndex;
	private int currentRecitorIndex;
	/**
	 * Recitors keyed by recitor index; empty until they are parsed or taken from
	 * SharedData.recitor, so lookups before then give null.
	 */
	private Map<Integer, IQRecitor> recitorsList;
	/**
	 * IQAya objects of the current sura only; entries are found with indexOf on a new IQAya built
	 * from a Quran-wide aya index, so matching goes through IQAya.equals.
	 */
	private ArrayList<Object> ayas;
	MediaController playerControls;
	PlayerClickListener playerClickListener;
	
	private TextView txtPlayerRecitor;
	private TextView txtPlayerChapter;
	private TextView txtPlayerAyaShort;
	private TextView txtPlayerAyaViewer;

	private Map<Integer, IQAudioTrack> tracks;
	private IQLanguage defaultLanguage;
	private Typeface defaultLanguageTypeFace;
	private Activity act;
	ProgressDialog progressDialog;

	/**
	 * Set when a new sura is picked and cleared when its ayas arrive in message 3; aya picks
	 * returned meanwhile are ignored.
	 */
	private boolean isTransitionState; 
	/**
	 * True from view creation until the first aya list arrives, and again during each aya load;
	 * play, next and previous do nothing while it is set.
	 */
	private boolean isLoading; 
	View play;
	View next;
	View previous;
	
	ImageView imgPlayActual;
	
    /**
     * Last command value reported by a service broadcast, starting at PAUSE; it decides what the
     * play button sends.
     */
    private int playerState;

	private final int DEFAULT_RECITOR_INDEX = 1;
	private final int DEFAULT_CHAPTER_INDEX = 1;
	private final int DEFAULT_AYA_INDEX = 1;
	/**
	 * Request codes given to startActivityForResult and dispatched in onActivityResult.
	 */
	private final int REQUEST_CHAPTER = 1;
	private final int REQUEST_AYA = 2;
	private final int REQUEST_RECITOR = 3;
	// restore point in the form "recitor:chapter:aya"
	String rpString = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starting at PAUSE makes onCreateView take the restore-point branch on first creation.
		playerState = BackgroundMusicService.PAUSE;

	}
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
			act = getActivity();
			super.onAttach(activity);
		 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_player, container, false);
		recitorsList = new HashMap<Integer, IQRecitor>();
		progressDialog = new ProgressDialog(getActivity());
		isLoading = true;
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		rpString = SharedData.getAppPreferences(getActivity()).getString(
				"PlayerRP");
		defaultLanguage = SharedData.languages.get(
				SharedData.defaultLanguageIndex);

		// The face comes from the fontsMeta entry stored under the preference "fontface_1" (entry
		// 0 if unset); its reference is upper-cased and given the ".TTF" suffix, so a reference
		// "abc" loads "fonts/ABC.TTF".
		defaultLanguageTypeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(getActivity()).getInt("fontface_"+1,0)).getReference().toUpperCase()+".TTF");

		if (playerState == BackgroundMusicService.PAUSE || playerState == BackgroundMusicService.STOP || playerState == BackgroundMusicService.TRANSITION) {
			// With no restore point, recitor 1, sura 1 and aya 1 are used and saved as "1:1:1".
			if (rpString == null || rpString.equals("")) {
				currentRecitorIndex = DEFAULT_RECITOR_INDEX;
				currentAyaIndex = DEFAULT_AYA_INDEX; 
				currentChapterIndex = DEFAULT_CHAPTER_INDEX; 
				rpString = String.valueOf(currentRecitorIndex) + ":"
						+ String.valueOf(currentChapterIndex) + ":"
						+ String.valueOf(currentAyaIndex);
				SharedData.getAppPreferences(getActivity()).putString(
						"PlayerRP", rpString);
				// recitorsList was just created empty, so currentRecitor stays null here and is
				// resolved when message 1 arrives.
				setValues();
			} else {

				// A saved "3:2:15" restores recitor 3, sura 2 and aya index 15.
				String[] tokens = rpString.split(":");
				currentRecitorIndex = Integer.parseInt(tokens[0]);
				currentChapterIndex = Integer.parseInt(tokens[1]);
				currentAyaIndex = Integer.parseInt(tokens[2]);
				// An aya index of 0 is taken as unset and replaced by 1.
				if (currentAyaIndex == 0)
					currentAyaIndex = DEFAULT_AYA_INDEX;
				setValues();
			}
		}

		// Stays empty until message 3 fills it.
		ayas = new ArrayList<Object>();

		txtPlayerRecitor = (TextView) v.findViewById(R.id.txt_playerReciter);
		txtPlayerChapter = (TextView) v.findViewById(R.id.txt_playerChapter);
		txtPlayerAyaShort = (TextView) v.findViewById(R.id.txt_playerAyaShort);	
		txtPlayerAyaViewer = (TextView) v.findViewById(R.id.txt_playerAyaPreview);	
        txtPlayerAyaViewer.setMovementMethod(ScrollingMovementMethod.getInstance());

        imgPlayActual = (ImageView) v.findViewById(R.id.imgPlayActual);	

		
		PlayerClickListener playerClickListener = new PlayerClickListener();
		play = v.findViewById(R.id.imgPlay);
		previous = v.findViewById(R.id.imgBack);
		next = v.findViewById(R.id.imgForward);



		// Transport buttons go to PlayerListener, which talks to the service; the text views below
		// go to PlayerClickListener, which opens selection screens.
		play.setOnClickListener(new PlayerListener());
		next.setOnClickListener(new PlayerListener());
		previous.setOnClickListener(new PlayerListener());

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playerClickListener = new PlayerClickListener();
		txtPlayerChapter.setOnClickListener(playerClickListener);
		txtPlayerAyaShort.setOnClickListener(playerClickListener);
		txtPlayerRecitor.setOnClickListener(playerClickListener);		
		txtPlayerAyaViewer.setOnClickListener(playerClickListener);
		
		
		txtPlayerAyaShort.setTypeface(defaultLanguageTypeFace);
		txtPlayerAyaViewer.setTypeface(defaultLanguageTypeFace);
		// Sura names always use the face of fontsMeta entry 8, whatever the chosen language font.
		Typeface chapterTypeFace=Typeface.createFromAsset(act.getAssets(),"fonts/"+SharedData.fontsMeta.get(8).getReference().toUpperCase()+".TTF");
		txtPlayerChapter.setTypeface(chapterTypeFace);
		

		// Recitors parsed once are cached in SharedData.recitor; with a cache, message 1 is queued
		// directly, so the same path runs after this method returns.
		if (SharedData.recitor == null) {
			FetchRecitors();
		} else {
			recitorsList = SharedData.recitor;
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		
		return v;

	}

	/**
	 * Writes the same "recitor:chapter:aya" format that onCreateView reads.
	 */
	private void savePlayerRestorePoint() {
		rpString = String.valueOf(currentRecitorIndex) + ":"
				+ String.valueOf(currentChapterIndex) + ":"
				+ String.valueOf(currentAyaIndex);
		SharedData.getAppPreferences(getActivity()).putString("PlayerRP",
				rpString);
	}

	/**
	 * Resolves the indices to objects: the sura from SharedData.chapters and the recitor from
	 * recitorsList, which gives null if recitors are not loaded yet.
	 */
	private void setValues() {
		currentChapter = SharedData.chapters.get(
				currentChapterIndex);
		currentRecitor = recitorsList
				.get(currentRecitorIndex);
	}
	


	/**
	 * Parses recitors off the UI thread; on success they are cached in SharedData and posted as
	 * message 1, while a null result posts message 2.
	 */
	private void FetchRecitors() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				
				Map<Integer, IQRecitor> gotRecitors = XMLParser
						.GetRecitors(getActivity());
				if (gotRecitors != null) {

					SharedData.recitor = gotRecitors;
					recitorsList = gotRecitors;
					Message mes = new Message();
					mes.arg1 = 1;
					handler.sendMessage(mes);

				}

				else {//show message of error
					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				}
			}
		});
		t.start();
	}

	/**
	 * Reads the current chapter's ayas on a new thread. The range is inclusive: a chapter whose
	 * first aya index is 10 with 5 ayas reads 10..14. It posts arg1 3 on success, with the ayas and
	 * the chapter's index, which replace ayas on the UI thread, and 4 on failure.
	 */
	private void FetchAyas() {
		progressDialog.show();
		isLoading = true;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Captured once so the result is tagged with the sura the load was for, even if
				// currentChapter changes before it finishes.
				IQChapter loadingChapter = currentChapter;
				ArrayList<Object> gotAyas = XMLParser.ReadPart(getActivity(),
						loadingChapter.getAyaIndexInQuran(), loadingChapter
								.getAyaIndexInQuran()
								+ loadingChapter.getAyaCount() - 1,
						SharedData.languages.get(
								SharedData.defaultLanguageIndex), null);
				if (gotAyas != null) {
					// load ayat, handed to the UI thread with the sura they belong to

					Message mes = new Message();
					mes.arg1 = 3;
					mes.arg2 = loadingChapter.getIndex();
					mes.obj = gotAyas;
					handler.sendMessage(mes);

				} else {
					Message mes = new Message();
					mes.arg1 = 4;
					handler.sendMessage(mes);
				}

			}
		});
		t.start();
	}

	/**
	 * Handles taps on the text views: recitor, sura and aya open selection screens for a result,
	 * and the preview opens the reading screen.
	 */
	private class PlayerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.txt_playerReciter:

				intent = new Intent(getActivity(),
						RecitorSelectionActivity.class);
				intent.putExtra("SelectedRecitor", currentRecitor.getIndex());
				intent.putExtra("isFromPlayer", true);
				startActivityForResult(intent, REQUEST_RECITOR);
				break;
			case R.id.txt_playerChapter:

				intent = new Intent(getActivity(),
						ChapterSelectionActivity.class);
				intent.putExtra("SelectedChapter", currentChapter.getIndex());
				startActivityForResult(intent, REQUEST_CHAPTER);
				break;
			case R.id.txt_playerAyaShort:
				intent = new Intent(getActivity(), AyaSelectionActivity.class);
				// Passes the loaded aya list, which is empty while a sura is loading.
				intent.putExtra("AyaList", ayas);
				intent.putExtra("SelectedAya", currentAyaIndex);
				// The "index" extra is sent only once an aya is current.
				if (currentAya != null)
					intent.putExtra("index", currentAya.getIndex());
				startActivityForResult(intent, REQUEST_AYA);
				break;
			// Opens the reading screen at the current sura and aya without waiting for a result.
			case R.id.txt_playerAyaPreview: 
				Intent chapterIntent = new Intent(getActivity(),
						ReadingActivity.class);
				chapterIntent.putExtra("type", ReadingActivity.READING_PGE_TYPE_CHAPTER);
				chapterIntent.putExtra("index", currentChapterIndex);
				chapterIntent.putExtra("ayahIndex", currentAyaIndex);
				
				startActivity(chapterIntent);
				break;

			}
		}
	}

	/**
	 * Sends transport commands to the service through startService with a "command" extra.
	 */
	private class PlayerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Taps are ignored while playerState is TRANSITION, while ayas load, or when
			// Utils.isOnline reports no connection.
			if (playerState != BackgroundMusicService.TRANSITION && !isLoading && Utils.isOnline(getActivity()) )
				switch (v.getId()) {
				case R.id.imgPlay:
					// playerState does not change inside this handler, so at most one of these
					// three intents is sent: PAUSE sends PLAY, PLAY sends PAUSE, and STOP sends
					// PLAYNEW. Any other state sends nothing, yet the buttons below are still
					// disabled.
					if (playerState == BackgroundMusicService.PAUSE) {
						intent = new Intent(getActivity(),
								BackgroundMusicService.class);
						intent.putExtra("command", BackgroundMusicService.PLAY);
						getActivity().startService(intent);
					}
					if (playerState == BackgroundMusicService.PLAY) {
						intent = new Intent(getActivity(),
								BackgroundMusicService.class);
						intent.putExtra("command", BackgroundMusicService.PAUSE);
						getActivity().startService(intent);
					}
					if (playerState == BackgroundMusicService.STOP) {
						intent = new Intent(getActivity(),
								BackgroundMusicService.class);
						intent.putExtra("command", BackgroundMusicService.PLAYNEW);
						getActivity().startService(intent);
					}
					// The buttons stay disabled until the next status broadcast re-enables them.
					setPlayerButtonEnablity(false);
					break;
				case R.id.imgForward:
					intent = new Intent(getActivity(),
							BackgroundMusicService.class);
					intent.putExtra("command", BackgroundMusicService.NEXT);
					getActivity().startService(intent);
					setPlayerButtonEnablity(false);
					break;
				case R.id.imgBack:
					intent = new Intent(getActivity(),
							BackgroundMusicService.class);
					intent.putExtra("command", BackgroundMusicService.PREVIOUS);
					getActivity().startService(intent);
					setPlayerButtonEnablity(false);
					break;
				}
		}
	}

	private void PlayerFile() {
	}

	private void setPlayerButtonEnablity(boolean flag) {
		
		play.setEnabled(flag);
		next.setEnabled(flag);
		previous.setEnabled(flag);

	}

	/**
	 * Copies the current recitor, sura and aya onto the labels, skipping any that is null; the
	 * sura reads as "index.Arabic name" and both aya views show "index.text".
	 */
	private void MapFields() {
		if (currentRecitor != null)
			txtPlayerRecitor.setText("" + currentRecitor.getName());
		if (currentChapter != null)
			txtPlayerChapter.setText(currentChapter.getIndex()
					+ "." + currentChapter.getArabicName());
		if (currentAya != null) {
			txtPlayerAyaShort.setText(currentAya.getIndex() + "."
					+ currentAya.getTextLanguageOne());	
			txtPlayerAyaViewer.setText(currentAya.getIndex() + "."
					+ currentAya.getTextLanguageOne());	
		}
	}

	@Override
	public void onResume() {
		 // The receiver is registered before the "state" request goes out, so any status broadcast
		 // sent in reply reaches it.
		 getActivity().registerReceiver(receiver, new IntentFilter("com.iq.irfanulquran.PLAYERSTATUS")); 
		 Intent intent = new Intent(getActivity(),BackgroundMusicService.class);
		 intent.putExtra("state", true);
		 getActivity().startService(intent);
		super.onResume();
	}
	@Override
	public void onPause() {
		 
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; here the exception is only printed.
		try{
			getActivity().unregisterReceiver(receiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		// Frees the MediaPlayer created in onCreateView.
		player.release();
		super.onDestroyView();
	}
	MediaPlayer player;
	/**
	 * Applies status broadcasts from the service; a missing int extra reads as 0, which each check
	 * treats as absent.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int command = intent.getIntExtra("command", 0);
			int currentAyaPlayIndex = intent.getIntExtra("ayaIndex", 0);
			int chapterIndex = intent.getIntExtra("chapterIndex", 0);
			int error = intent.getIntExtra("error",0);
			
			// A broadcast naming another sura makes it current, resets the aya to that sura's
			// first and clears and reloads the ayas; the state, aya and error of that broadcast
			// are not applied.
			if(chapterIndex!=0 && currentChapter.getIndex()!=chapterIndex ){
				currentChapter = SharedData.chapters.get(chapterIndex);
				currentChapterIndex = currentChapter.getIndex();		
				currentAyaIndex = currentChapter.getAyaIndexInQuran();
				// Emptied until message 3 brings the new sura's verses.
				ayas.clear();
				FetchAyas();
			}else {
				if(error == 0){
				// Accepts only indices inside the current sura: one starting at aya 10 with 5 ayas
				// takes 10 to 14. An index outside it keeps the shown aya, but the state and icon
				// still update.
				if (  currentAyaPlayIndex != 0 && currentAyaPlayIndex >= currentChapter.getAyaIndexInQuran()
						&& currentAyaPlayIndex < (currentChapter.getAyaIndexInQuran() + (currentChapter.getAyaCount()))) {

					currentAyaIndex =currentAyaPlayIndex;
					// The aya object is swapped only once the list is loaded; before that only the
					// index moves.
					if(ayas.size()>0)
					currentAya = (IQAya) (ayas
							.get(ayas.indexOf(new IQAya(currentAyaIndex))));
				}
				MapFields();
				 
				// Any command value is stored, but only PLAY, PAUSE and STOP change the icon: PLAY
				// shows the pause image, and the other two show the play image.
				playerState = command;
				
				switch (command) {
				case BackgroundMusicService.PLAY:
					imgPlayActual.setImageResource(R.drawable.pause);
					break;
				case BackgroundMusicService.PAUSE:
					imgPlayActual.setImageResource(R.drawable.play);
					break;
				case BackgroundMusicService.STOP:
					imgPlayActual.setImageResource(R.drawable.play);
					break;
				}
				}else{
					// The three MediaPlayer error codes all show the same toast; other codes show
					// nothing.
					switch(error)
					{
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Utils.showAppCustomToast(getActivity(), "Error" ,"An Error Occured, Make sure you are online",null);
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						Utils.showAppCustomToast(getActivity(), "Error" ,"An Error Occured, Make sure you are online",null);
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						Utils.showAppCustomToast(getActivity(), "Error" ,"An Error Occured, Make sure you are online",null);
						break;
					}
				}
			}
			// Runs for every broadcast, ending the lock set by PlayerListener.
			setPlayerButtonEnablity(true);
		}
	};
	/**
	 * Runs on the looper of the thread that created the fragment, so worker threads post here
	 * instead of touching views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Recitors are ready: the saved recitor index is resolved and the aya load for the
			// current sura starts.
			if (msg.arg1 == 1) {
				progressDialog.dismiss();

				currentRecitor = recitorsList
						.get(currentRecitorIndex);
				
				MapFields();
				FetchAyas();
				
			}
			if (msg.arg1 == 2) {
				// error occured
				progressDialog.dismiss();
				Utils.showAppCustomToast(getActivity(),getResources().getString(R.string.error_occured),  null, null);				
				
			}
			// The verses of a sura left meanwhile are dropped; the load of the current one follows.
			if (msg.arg1 == 3 && msg.arg2 == currentChapter.getIndex()) {
				ayas.clear();
				ayas.addAll((ArrayList<Object>) msg.obj);
				isLoading = false;
				isTransitionState = false;
				progressDialog.dismiss();
				// A match past list position 0 makes the saved aya current; otherwise the sura's
				// first aya is used and currentAyaIndex is taken from it. For example, in a sura
				// starting at aya 8, a saved index 10 found at position 2 selects aya 10.
				if (currentAyaIndex != 0
						&& ayas.indexOf(new IQAya(currentAyaIndex)) > 0) {
					currentAya = (IQAya) (ayas
							.get(ayas.indexOf(new IQAya(currentAyaIndex))));

				} else {
					currentAya = (IQAya) (ayas.get(ayas
							.indexOf(new IQAya(currentChapter
									.getAyaIndexInQuran()))));
					currentAyaIndex = currentAya.getAyaIndexInQuran();

				}

				// The service gets the selection; PLAYNEW is added only when paused, and otherwise
				// the intent carries no command.
				Intent intent = new Intent(act, BackgroundMusicService.class);

				if (currentAya != null) {
					intent.putExtra("aya", currentAya);
				}
				if (currentRecitor != null) {
					intent.putExtra("recitor", currentRecitor);
				}
				if (currentChapter != null) {
					intent.putExtra("chapter", currentChapter);
				}
				if (playerState == BackgroundMusicService.PAUSE) {
					intent.putExtra("command", BackgroundMusicService.PLAYNEW);
				}
				act.startService(intent);
				MapFields();
				

			}
			// The dialog closes, but isLoading stays true, so transport taps keep being ignored.
			if (msg.arg1 == 4) {
				progressDialog.dismiss();
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed selections change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Intent intent = null;
		switch (requestCode) {
		// A new sura stops playback and sends the service its first aya; the restore point stores
		// that Quran-wide aya index before the aya list arrives.
		case REQUEST_CHAPTER:
			isTransitionState = true;
			currentChapterIndex = data.getIntExtra("SelectedChapter", DEFAULT_CHAPTER_INDEX);
			currentChapter = SharedData.chapters.get(
					currentChapterIndex);
			// Emptied until message 3 brings the new sura's verses.
			ayas.clear();
			intent = new Intent(getActivity(), BackgroundMusicService.class);
			intent.putExtra("chapter", currentChapter);
			intent.putExtra("command", BackgroundMusicService.STOP);
			currentAyaIndex = currentChapter.getAyaIndexInQuran();
			intent.putExtra("aya", new IQAya(currentAyaIndex));
			getActivity().startService(intent);
			savePlayerRestorePoint();
			FetchAyas();
			progressDialog.show();

			break;
		case REQUEST_AYA:
			// An aya chosen while a new sura loads is dropped; a missing extra falls back to the
			// sura's first aya.
			if (!isTransitionState) {
				currentAyaIndex = data.getIntExtra("SelectedAya",
						currentChapter.getAyaIndexInQuran());
				currentAya = (IQAya) (ayas.get(ayas
						.indexOf(new IQAya(currentAyaIndex))));
				savePlayerRestorePoint();
				MapFields();
				intent = new Intent(getActivity(), BackgroundMusicService.class);
				intent.putExtra("aya", currentAya);
				// Restarts playback on the new aya only when already playing; otherwise the
				// service receives only the aya.
				if (playerState == BackgroundMusicService.PLAY) {
					intent.putExtra("command", BackgroundMusicService.PLAYNEW);
				}
				getActivity().startService(intent);
			}
			break;
		// A new recitor always sends PLAYNEW, whatever playerState is.
		case REQUEST_RECITOR:
			currentRecitorIndex = data
					.getIntExtra("SelectedRecitor", DEFAULT_RECITOR_INDEX);
			currentRecitor = recitorsList.get(currentRecitorIndex);
			intent = new Intent(getActivity(), BackgroundMusicService.class);
			intent.putExtra("recitor", currentRecitor);
			intent.putExtra("command", BackgroundMusicService.PLAYNEW);
			getActivity().startService(intent);
			savePlayerRestorePoint();
			MapFields();
			break;

		}
	}
}
