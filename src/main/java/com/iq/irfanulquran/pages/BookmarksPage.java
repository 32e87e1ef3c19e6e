/*
 * Shows the user's saved bookmarks and up to two restore points, and opens ReadingActivity at the
 * chosen place. onStart snapshots app preferences and loads bookmarks from CommentsDataSource,
 * then starts a thread that waits for SharedData.chapters and SharedData.parts. Once both are set,
 * the handler fills the restore point area and the bookmark list, since both draw names from those
 * tables. Restore points are colon-separated strings stored under restorepoint_1 and
 * restorepoint_2. Bookmarks can be removed through a context menu, which deletes the entry from
 * the database and from the adapter's list.
 */
package com.iq.irfanulquran.pages;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.MainScreen;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.ReadingActivity;
import com.iq.irfanulquran.data.IQBookmark;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarksPage extends Fragment {

	private TextView txtMainIndex;
	private TextView txtMainType;
	private TextView txt_restorePointTitle;
	private TextView txtAyaIndex;
	private TextView txtDateAndTime;
	private TextView txtMainTitle;

	private ListView lstBookmarks;

	private BookmarkAdapter bookmarkAdapter;

	private int restorePointType;
	private int restoreItemIndex;
	private String restorePointFormattedString;
	/**
	 * Row position passed to ReadingActivity as positioninlist; it is set from token 4 of the last
	 * restore point drawn or clicked.
	 */
	private int restorePointPositionInAdapter = 0;

	private ArrayList<IQBookmark> bookmarks;

	private boolean isToShowBookmarkHelp;

	private LinearLayout mainContainer;
	private LinearLayout lytBookmarkContainer;
	private LinearLayout emptyBookmarkContaner;
	private LinearLayout rpContainer;

	private CommentsDataSource dataSource;

	BookmarkItemClickListener bookmarkItemClickListener;
	BookmarkItemLongClickListener bookmarkItemLongClickListener;
	private IQBookmark selectedBookmark;
	private ArrayList<String> bookmarksKeyList;
	private Object[] keysList;
	/**
	 * Snapshot of all preferences taken in onStart; the handler reads it later, so changes made
	 * after onStart only show on the next start.
	 */
	Map<String, ?> prefs;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_bookmarks, container, false);
		mainContainer = (LinearLayout) v;
		rpContainer = (LinearLayout) mainContainer
				.findViewById(R.id.lyt_rpPointContainer);

		rpContainer.setVisibility(View.INVISIBLE);

		emptyBookmarkContaner = (LinearLayout) mainContainer
				.findViewById(R.id.emptyBookmarkContainer);
		txt_restorePointTitle = (TextView) mainContainer
				.findViewById(R.id.txt_restorePointTitle);
		lstBookmarks = (ListView) mainContainer
				.findViewById(R.id.lst_bookmarks);

		lytBookmarkContainer = (LinearLayout) v
				.findViewById(R.id.bookmarksContainer);
		this.inflater = inflater;
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		prefs = SharedData.getAppPreferences(getActivity()).getAll();

		if (prefs.containsKey("restorepoint_1")
				|| prefs.containsKey("restorepoint_2"))
			isToShowBookmarkHelp = false;

		// The data source stays referenced after close so onContextItemSelected can reopen it to
		// delete a bookmark; bookmarks are reloaded on every start.
		dataSource = new CommentsDataSource(getActivity());
		dataSource.open();
		bookmarks = dataSource.getAllBookmarks();
		dataSource.close();

		WaitForItemsToLoad();

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 of 1 is the only signal WaitForItemsToLoad sends. It is dropped once the page
			// has left its activity.
			if (msg.arg1 == 1 && getActivity() != null) {
				// Clearing first keeps restore points from stacking up when onStart runs again and
				// the handler fires a second time.
				rpContainer.removeAllViews();
				// The title shows when at least one restore point is a non-empty string; each key
				// that exists is then passed on, and ShowRestorePoint itself ignores an empty
				// value.
				if ((prefs.get("restorepoint_1") != null
						&& !prefs.get("restorepoint_1").equals(""))
						|| (prefs.get("restorepoint_2") != null && !prefs.get(
								"restorepoint_2").equals(""))) {
					txt_restorePointTitle.setVisibility(View.VISIBLE);
					txt_restorePointTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					if (prefs.containsKey("restorepoint_1"))
						ShowRestorePoint(SharedData.getAppPreferences(
								getActivity()).getString("restorepoint_1"));
					if (prefs.containsKey("restorepoint_2"))
						ShowRestorePoint(SharedData.getAppPreferences(
								getActivity()).getString("restorepoint_2"));
				}

				// With no bookmarks, the empty-state layout takes the full height in place of the
				// hidden list.
				if (bookmarks.size() > 0) {
					lstBookmarks.setVisibility(View.VISIBLE);
					ShowBookmarks();
					emptyBookmarkContaner.setVisibility(View.INVISIBLE);
				} else {
					lstBookmarks.setVisibility(View.INVISIBLE);
					emptyBookmarkContaner.setVisibility(View.VISIBLE);
					emptyBookmarkContaner.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}

		}
	};

	/**
	 * The handler field was created on the thread that constructed the fragment, so the message
	 * sent from this worker thread is handled on that thread.
	 */
	private void WaitForItemsToLoad() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Busy-waits until chapters and parts are loaded, then notifies the UI thread
				while (SharedData.chapters == null || SharedData.parts == null) {
				}
				Message mes = new Message();
				mes.arg1 = 1;
				handler.sendMessage(mes);
			}
		});
		thread.start();
	}

	/**
	 * A restore point needs at least seven colon-separated tokens: 0 type (1 is Part, else
	 * Chapter), 1 chapter index shown in the reference, 2 aya index to open (0 makes the row
	 * inert), 3 time in milliseconds, 4 list position, 5 aya number shown, 6 part or chapter
	 * index. For example 2:3:10:T:4:9:3, with T a millisecond time, draws Chapter 3 with reference
	 * [3:9] and on click opens chapter 3 at aya 10, position 4. Fewer tokens draw nothing; a
	 * non-numeric token throws NumberFormatException.
	 */
	private void ShowRestorePoint(final String restorePointString) {
		if (!restorePointString.equals("")) {
			String[] tokens = restorePointString.split(":");

			if (tokens.length >= 7) {
				mainContainer.findViewById(R.id.lyt_rpPointContainer)
						.setVisibility(View.VISIBLE);
				LinearLayout rpLayout = (LinearLayout) ((LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_restore_point, null);
				txtMainType = (TextView) rpLayout
						.findViewById(R.id.txt_rpChapterOrPart);
				txtMainIndex = (TextView) rpLayout
						.findViewById(R.id.txt_rpChapterOrPartIndex);
				txtAyaIndex = (TextView) rpLayout
						.findViewById(R.id.txt_rpAyaIndex);
				txtDateAndTime = (TextView) rpLayout
						.findViewById(R.id.txt_rpDateTime);
				txtMainTitle = (TextView) rpLayout
						.findViewById(R.id.txt_rpChapterOrPartTitle);

				lstBookmarks = (ListView) mainContainer
						.findViewById(R.id.lst_bookmarks);

				restorePointType = Integer.parseInt(tokens[0]);
				restoreItemIndex = Integer.parseInt(tokens[1]);

				// For a Part, the title pairs the chapter named by token 1 with the part named by
				// token 6; for a Chapter, both names come from the chapter at token 6.
				if (Integer.parseInt(tokens[0]) == 1) {
					txtMainType.setText("Part");
					txtMainTitle.setText("["
							+ SharedData.chapters
									.get(Integer
											.parseInt(tokens[1])).getRomanName()
							+ "] "
							+ SharedData.parts.get(
									Integer
											.parseInt(tokens[6])).getArabicName());
				} else {
					txtMainType.setText("Chapter");
					txtMainTitle.setText("["
							+ SharedData.chapters
									.get(Integer
											.parseInt(tokens[6])).getRomanName()
							+ "] "
							+ SharedData.chapters
									.get(Integer
											.parseInt(tokens[6])).getArabicName());
				}
				restorePointPositionInAdapter = Integer.parseInt(tokens[4]);
				txtMainIndex.setText("" + Integer.parseInt(tokens[6]));
				txtAyaIndex.setText("[" + tokens[1] + ":"
						+ Integer.parseInt(tokens[5]) + "]");
				restorePointPositionInAdapter = Integer.parseInt(tokens[4]);
				rpLayout.setTag(restorePointString);
				// The pattern gives a 12-hour clock with an AM/PM marker.
				txtDateAndTime.setText(DateFormat.format(
						"dd/MM/yyyy hh:mm:ss aa", Long.parseLong(tokens[3])));
				rpLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tokens are parsed again from the captured string so each restore point
						// row opens its own location, even though the fields above hold whatever
						// was drawn last.
						String[] tokens = restorePointString.split(":");
						restorePointType = Integer.parseInt(tokens[0]);
						restoreItemIndex = Integer.parseInt(tokens[1]);
						restorePointPositionInAdapter = Integer
								.parseInt(tokens[4]);
						if (Integer.parseInt(tokens[2]) != 0) {
							Intent chapterIntent = new Intent(getActivity(),
									ReadingActivity.class);

							chapterIntent.putExtra("type", restorePointType);
							chapterIntent.putExtra("index",
									Integer.parseInt(tokens[6]));
							chapterIntent.putExtra("ayahIndex",
									Integer.parseInt(tokens[2]));
							chapterIntent.putExtra("positioninlist",
									restorePointPositionInAdapter);
							getActivity().startActivityForResult(chapterIntent,
									MainScreen.REQUEST_READING);
						}
					}
				});
				// When the isrestore preference is off, the container is collapsed with GONE, but
				// the row is still added to it.
				boolean isOn = SharedData.getAppPreferences(getActivity())
						.getBoolean("isrestore");
				rpContainer.addView(rpLayout);

				if (!isOn)
					rpContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * bookmarks comes from getAllBookmarks in onStart; a null result shows the empty layout
	 * instead of a list.
	 */
	private void ShowBookmarks() {
		if (bookmarks != null) {
			bookmarkItemClickListener = new BookmarkItemClickListener();
			bookmarkItemLongClickListener = new BookmarkItemLongClickListener();
			bookmarkAdapter = new BookmarkAdapter(getActivity(),
					R.layout.item_bookmark, bookmarks);
			// Registering the list lets a long press open the bookmark_page menu built in
			// onCreateContextMenu, whose choice is handled in onContextItemSelected.
			registerForContextMenu(lstBookmarks);
			lstBookmarks.setAdapter(bookmarkAdapter);
			lstBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {
					// The row tag is the IQBookmark set by BookmarkAdapter.getView. Type 1 opens
					// by part index and type 2 by sura index, and ayahIndex gets
					// getAyahIndexInQuran, not the getAyahIndex shown in the row.
					IQBookmark gotBookmark = (IQBookmark) v.getTag();
					if (gotBookmark != null) {
						Intent chapterIntent = new Intent(getActivity(),
								ReadingActivity.class);
						chapterIntent.putExtra("type",
								gotBookmark.getBookmarkType());

						if (gotBookmark.getBookmarkType() == 1)
							chapterIntent.putExtra("index",
									gotBookmark.getPartIndex());

						if (gotBookmark.getBookmarkType() == 2)
							chapterIntent.putExtra("index",
									gotBookmark.getSuraIndex());

						chapterIntent.putExtra("ayahIndex",
								gotBookmark.getAyahIndexInQuran());
						getActivity().startActivityForResult(chapterIntent,
								MainScreen.REQUEST_READING);
					}
				}
			});
		} else
			emptyBookmarkContaner.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean matched = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position is the row's position in the adapter, so the same index removes the item
		// from bookmarks, the list the adapter was built on. The list is only changed when the
		// database reports at least one deleted row.
		int index = info.position;
		selectedBookmark = bookmarkAdapter.getItem(index);
		if (item.getItemId() == R.id.action_remove) {
			if (selectedBookmark != null) {
				dataSource.open();
				if (dataSource.deleteBookmark(selectedBookmark) > 0) {
					Utils.showAppCustomToast(getActivity(), "Bookmarks",
							"Bookmark removed", null);
					bookmarks.remove(index);
					bookmarkAdapter.notifyDataSetChanged();

				} else
					Utils.showAppCustomToast(getActivity(), "Bookmarks",
							"Unable to remove bookmark", null);

				dataSource.close();
			}
			matched = true;
		}
		return matched;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.bookmark_page, menu);
	}

	private class BookmarkItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Unlike the list's item click, this always sends the sura index and getAyahIndex,
			// whatever the bookmark type.
			IQBookmark gotBookmark = (IQBookmark) v.getTag();
			if (gotBookmark != null) {
				Intent chapterIntent = new Intent(getActivity(),
						ReadingActivity.class);

				chapterIntent.putExtra("type", gotBookmark.getBookmarkType());
				chapterIntent.putExtra("index", gotBookmark.getSuraIndex());
				chapterIntent.putExtra("ayahIndex", gotBookmark.getAyahIndex());
				getActivity().startActivityForResult(chapterIntent,
						MainScreen.REQUEST_READING);
			}
		}
	}

	public class BookmarkAdapter extends ArrayAdapter<IQBookmark> {

		private int resId;
		LayoutInflater inflater;

		public BookmarkAdapter(Context context, int textViewResourceId,
				List<IQBookmark> objects) {
			super(context, textViewResourceId, objects);
			this.resId = textViewResourceId;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled on every call; the row's tag holds the IQBookmark instead,
			// which the item click handler reads back.
			ViewHolder vHolder = new ViewHolder();
			if (convertView == null)
				convertView = inflater.inflate(resId, null);

			vHolder.txtItemType = (TextView) convertView
					.findViewById(R.id.txt_bkChapterOrPart);
			vHolder.txtItemIndex = (TextView) convertView
					.findViewById(R.id.txt_bkChapterOrPartIndex);
			vHolder.txtAyahIndex = (TextView) convertView
					.findViewById(R.id.txt_bkAyaIndex);
			vHolder.txtItemTitle = (TextView) convertView
					.findViewById(R.id.txt_bkChapterOrPartTitle);
			vHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_bkDateTime);
			vHolder.lytBookmarkContainer = (LinearLayout) convertView
					.findViewById(R.id.lyt_bkBookmarkContainer);

			// Type 1 rows show the part index and type 2 rows the sura index; the aya reference
			// below is always sura:aya for both.
			if (getItem(position).getBookmarkType() == 1) {
				vHolder.txtItemType.setText("Part");
				vHolder.txtItemIndex.setText(""
						+ getItem(position).getPartIndex());
			}

			if (getItem(position).getBookmarkType() == 2) {
				vHolder.txtItemType.setText("Chapter");
				vHolder.txtItemIndex.setText(""
						+ getItem(position).getSuraIndex());
			}

			vHolder.txtAyahIndex.setText("[" + getItem(position).getSuraIndex()
					+ ":" + getItem(position).getAyahIndex() + "]");

			if (getItem(position).getBookmarkType() == 2)
				vHolder.txtItemTitle.setText("["
						+ SharedData.chapters
								.get(getItem(position)
										.getSuraIndex()).getRomanName()
						+ "]  "
						+ SharedData.chapters.get(
								getItem(position)
										.getSuraIndex()).getArabicName());

			// Part titles wrap the part's Arabic name in U+200F right-to-left marks so it keeps
			// its direction next to the bracketed chapter name.
			if (getItem(position).getBookmarkType() == 1)
				vHolder.txtItemTitle.setText("["
						+ SharedData.chapters
								.get(getItem(position)
										.getSuraIndex()).getRomanName()
						+ "]  "
						+ '\u200f'
						+ SharedData.parts.get(
								getItem(position)
										.getPartIndex()).getArabicName()
						+ '\u200f');
			vHolder.txtTime.setText(DateFormat.format("dd/MM/yyyy hh:mm:ss aa",
					getItem(position).getTimeMillies()));

			convertView.setTag(getItem(position));

			return convertView;
		}

		private class ViewHolder {
			public LinearLayout lytBookmarkContainer;
			public TextView txtItemType;
			public TextView txtItemIndex;
			public TextView txtAyahIndex;
			public TextView txtItemTitle;
			public TextView txtTime;
		}

	}

	/**
	 * ArrayAdapter.remove drops the first item equal to the argument, so this depends on how
	 * IQBookmark defines equality for one built from just an aya index.
	 */
	private void removeBookmark(int ayaIndex) {
		bookmarkAdapter.remove(new IQBookmark(ayaIndex));
	}

	private class BookmarkItemLongClickListener implements
			View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			boolean matched = false;
			IQBookmark gotBookmark = (IQBookmark) v.getTag();

			if (gotBookmark != null) {
				selectedBookmark = gotBookmark;

				matched = true;
			}

			return matched;
		}
	}
}
