/*
 * Player settings page: two switches (repeat, play whole chapter) kept as booleans in the app
 * preferences, a quality row that opens a single-choice dialog, and a row that starts a full
 * download. Recitors come from SharedData.recitor or are parsed by XMLParser on a worker thread,
 * which posts a Message with arg1 1 on success or 2 on a null result. On arg1 1 the handler reads
 * "PlayerRP" to pick the current recitor and fill the quality list. The download flow runs
 * RecitorSelectionActivity as request 1, then DownloadFullService together with
 * DownloadingFullActivity as request 2.
 */
package com.iq.irfanulquran.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.iq.irfanulquran.DownloadingFullActivity;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.RecitorSelectionActivity;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.services.DownloadFullService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Map;

public class SettingsPlayerPage extends Fragment {

	private Switch tbtnRepeat;
	private Switch tbtnPlayAll;
	private RelativeLayout lytRecitationQuality;
	private RelativeLayout lytDownloadFull;
	private ArrayList<String> qualities;

	private PlayerPageClickListener playerPageClickListener;
	private PageClickListener pageClickListener;

	private boolean isToPlayFull;
	private boolean isToRepeat;
	String quality;
	private IQRecitor currentRecitor;
	private Map<Integer, IQRecitor> recitorsList;

	/**
	 * Raw "PlayerRP" preference text; the part before its first ':' is the recitor key.
	 */
	private String rpString = "";
	/**
	 * Recitor key as text, taken from rpString; it keeps "1" unless PlayerRP is non-empty.
	 */
	private String recitorIndex = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.page_player_settings, container, false);
		tbtnRepeat = (Switch) v.findViewById(R.id.tbtn_repeat);
		tbtnPlayAll = (Switch) v.findViewById(R.id.tbtn_playAll);
		lytRecitationQuality = (RelativeLayout) v.findViewById(R.id.lyt_quality);
		lytDownloadFull = (RelativeLayout) v.findViewById(R.id.lyt_downloadFull);
		qualities = new ArrayList<String>();
		

		this.quality = SharedData.getAppPreferences(getActivity()).getString("recitation");
		playerPageClickListener = new PlayerPageClickListener();
		pageClickListener = new PageClickListener();
		lytDownloadFull.setOnClickListener(new PageClickListener());
		lytRecitationQuality.setOnClickListener(new PageClickListener());
		tbtnRepeat.setOnCheckedChangeListener(playerPageClickListener);
		tbtnPlayAll.setOnCheckedChangeListener(playerPageClickListener);
		txtQualityValue = (TextView) v.findViewById(R.id.txtQualityValue);
		// An empty stored quality is shown as "All"; for example, stored "" gives the label "All",
		// and stored "64kbps" gives "64kbps".
		String qualityValue = SharedData.getAppPreferences(getActivity()).getString("quality");
		if(qualityValue.equals(""))
			qualityValue = "All";
		txtQualityValue.setText(""+qualityValue);
		
		
		txtDownloadRecitor = (TextView) v.findViewById(R.id.txtDownloadRecitor);
		// -1 is passed as the default and means no recorded full download; the name is filled in
		// only if the recitor map is already loaded, otherwise the label keeps its layout text.
		this.downloadedRecitorIndex = SharedData.getAppPreferences(getActivity()).getInt("tran_index", -1);
		if (this.downloadedRecitorIndex != -1) {
			if (SharedData.recitor != null) {
				String downloadedRecitorName = SharedData.recitor.get(this.downloadedRecitorIndex).getName();
				txtDownloadRecitor.setText(downloadedRecitorName);

			}
		}
		// The listeners are attached at this point, so any switch turned on here fires
		// PlayerPageClickListener, which stores the same value back.
		MapPlayerSettings();
		
		// When recitors are already cached, the same arg1 = 1 message is queued directly, so the
		// handler takes the same path as after a fetch.
		if(SharedData.recitor == null)
			FetchRecitors();
		else{
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		
		return v;
	}

	Switch switch1;
	TextView txtQualityValue;
	TextView txtDownloadRecitor;
	int downloadedRecitorIndex = -1;;

	/**
	 * Parses recitors off the main thread and reports through handler; on success it sets
	 * SharedData.recitor and recitorsList before posting arg1 = 1, so the handler finds the map
	 * filled. Arg1 = 2 falls to the handler's default branch.
	 */
	private void FetchRecitors() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<Integer, IQRecitor> gotRecitors = XMLParser.GetRecitors(getActivity());
				if (gotRecitors != null) {
					SharedData.recitor = gotRecitors;
					recitorsList = gotRecitors;

					Message mes = new Message();
					mes.arg1 = 1;
					handler.sendMessage(mes);
				}
				else{

					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				}
			}
		});
		thread.start();
	}

	private void MapPlayerSettings() {
		this.isToPlayFull = SharedData.getAppPreferences(getActivity()).getBoolean("playfull");
		this.isToRepeat = SharedData.getAppPreferences(getActivity()).getBoolean("repeat");
		tbtnRepeat.setChecked(isToRepeat);
		tbtnPlayAll.setChecked(isToPlayFull);
	}

	/**
	 * Lists whatever qualities holds, which is filled only by the handler when PlayerRP is set;
	 * item 0 is shown checked on opening.
	 */
	private void ShowQualityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Quality ");

		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_singlechoice, this.qualities);

		builder.setSingleChoiceItems(arrAdapter, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Log.d(" onClick ", " onClick " + which);

				// Stores the chosen label text itself, e.g. "48kbps", under "quality", which
				// onCreateView shows on the next open.
				SharedData.getAppPreferences(getActivity()).putString("quality", qualities.get(which));
				txtQualityValue.setText(qualities.get(which));
				dialogInterface.dismiss();


			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	private class PlayerPageClickListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.tbtn_repeat:
				SharedData.getAppPreferences(getActivity()).putBoolean("repeat", isChecked);
				break;
			case R.id.tbtn_playAll:
				SharedData.getAppPreferences(getActivity()).putBoolean("playfull", isChecked);
				break;

			default:
				break;
			}

		}
	}

	private class PageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lyt_quality:
				ShowQualityDialog();
				break;
			case R.id.lyt_downloadFull:
				// Full download can be started only while no "tran_index" is stored.
				if (downloadedRecitorIndex == -1)
					DownloadFull();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Asks the picker, with the showricitorquality flag, for a recitor and a quality; its answer
	 * arrives in onActivityResult as request 1.
	 */
	private void DownloadFull() {
		Intent intent = new Intent(getActivity(), RecitorSelectionActivity.class);
		intent.putExtra("showricitorquality", true);
		startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than RESULT_OK is ignored for both request codes.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 1:

			// 0 is the default when the extra is absent and counts as no selection; other values
			// are keys into SharedData.recitor.
			int recitorIndex = data.getIntExtra("SelectedRecitor", 0);
			
			if (recitorIndex != 0) {
				IQRecitor gorRecitor = SharedData.recitor.get(recitorIndex);

				Intent downFullIntent = new Intent(getActivity(), DownloadFullService.class);
				downFullIntent.putExtra("recitor", gorRecitor);

				downFullIntent.putExtra("quality", data.getStringExtra("quality"));

				// Chapters are copied out of the SharedData.chapters map into an ArrayList so they
				// can be attached to the intent as one list extra.
				ArrayList<IQChapter> chapters = new ArrayList<IQChapter>();
				chapters.addAll(SharedData.chapters.values());

				downFullIntent.putExtra("chapters", chapters);

				getActivity().startService(downFullIntent);

				// The progress screen gets the same recitor key; an OK result from it is handled
				// as request 2.
				Intent downloadFintent = new Intent(getActivity(), DownloadingFullActivity.class);
				downloadFintent.putExtra("SelectedRecitor", recitorIndex);
				startActivityForResult(downloadFintent, 2);

			}

			break;
		case 2:
			Utils.showAppCustomToast(getActivity(), getActivity().getResources().getString(R.string.app_name),
					getActivity().getResources().getString(R.string.app_name), null);

			break;
		default:
			break;
		}
	}

	/**
	 * Appends seven fixed labels in order, "All" first, so "All" is index 0 in the quality dialog.
	 */
	private void setQualities(IQRecitor recitor) {
		this.qualities.add("All");
		this.qualities.add("32kbps");
		this.qualities.add("40kbps");
		this.qualities.add("48kbps");
		this.qualities.add("64kbps");
		this.qualities.add("128kbps");
		this.qualities.add("192kbps");
	}

	/**
	 * Built as a field, so it binds to the looper of the thread that constructs the fragment;
	 * FetchRecitors uses it to get back from its worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:

				rpString = SharedData.getAppPreferences(getActivity()).getString("PlayerRP");
				if (!rpString.equals("")) {
					// The first ':' token is parsed as an integer key; for example a stored value
					// starting "3:" gives recitorIndex "3" and SharedData.recitor.get(3).
					String[] tokens = rpString.split(":");
					recitorIndex = tokens[0];
					currentRecitor = SharedData.recitor.get(Integer.parseInt(recitorIndex));
					setQualities(currentRecitor);
				}
				break;
			default:
				break;
			}
		}
	};

}
