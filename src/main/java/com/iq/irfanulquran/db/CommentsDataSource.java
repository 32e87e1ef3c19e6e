/*
 * Stores and reads bookmarks and search-history entries in the local SQLite database that
 * SQLiteHelper creates, converting between rows and IQBookmark or IQSearchHistory objects. open()
 * must run before any query or write, because every data method uses the database field it sets,
 * and close() releases the helper's connection. Both create methods first look for an existing
 * matching row and return null if one is found; otherwise they insert, read the new row back by
 * its generated id and return it. Turning a row into an object relies on the column order of the
 * two projection arrays.
 */
package com.iq.irfanulquran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.iq.irfanulquran.data.IQBookmark;
import com.iq.irfanulquran.data.IQSearchHistory;

import java.util.ArrayList;

public class CommentsDataSource {

	/**
	 * Null until open() runs; every data method dereferences it.
	 */
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	/**
	 * Projection for bookmark queries; its order fixes the positions cursorToBookmark reads (1
	 * type, 2 sura, 3 ayah, 4 timestamp, 5 index in Quran, 6 part), so reordering it needs the
	 * same change there.
	 */
	private String[] allColumnsBookmarks = { SQLiteHelper.COLUMN_ID,
			SQLiteHelper.COLUMN_BKTYPE, SQLiteHelper.COLUMN_SURAINDEX,
			SQLiteHelper.COLUMN_AYAINDEX, SQLiteHelper.COLUMN_TIMESTAMP,
			SQLiteHelper.COLUMN_AYAINDEXINQURAN, SQLiteHelper.COLUMN_PARTINDEX
			};
	/**
	 * Projection for history queries; cursorSearchItem reads positions 1 to 4, so this order and
	 * that method must change together.
	 */
	private String[] allColumnsSearchHistory = { SQLiteHelper.COLUMN_ID,
			SQLiteHelper.COLUMN_LANGUAGETYPE, SQLiteHelper.COLUMN_LANGINDEX,
			SQLiteHelper.COLUMN_LANGSEARCHTEXT, SQLiteHelper.COLUMN_TIMESTAMP,
			};

	public CommentsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns every history row whose langindex equals the argument, in the order SQLite yields
	 * them, or an empty list when none match.
	 */
	public ArrayList<IQSearchHistory> getHistoryItems(int langIndex) {

		ArrayList<IQSearchHistory> searchedItems = new ArrayList<IQSearchHistory>();

		Cursor cursor = database.query(SQLiteHelper.TABLE_SEARCH_HISTORY,
				allColumnsSearchHistory, SQLiteHelper.COLUMN_LANGINDEX + " = "
						+ langIndex, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQSearchHistory hisItem = cursorSearchItem(cursor);
			searchedItems.add(hisItem);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return searchedItems;
	}

	/**
	 * Duplicates are judged by searched text alone, across every language: if any row already
	 * holds the same text, nothing is inserted and null is returned, so callers must handle null.
	 */
	public IQSearchHistory createSearchItem(IQSearchHistory historyItem) {

		String textToSearch = historyItem.getSearchedText();
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_LANGUAGETYPE,
				historyItem.getLanguageType());
		values.put(SQLiteHelper.COLUMN_LANGINDEX, historyItem.getLanguageIndex());
		values.put(SQLiteHelper.COLUMN_LANGSEARCHTEXT, historyItem.getSearchedText());
		values.put(SQLiteHelper.COLUMN_TIMESTAMP, historyItem.getTimeStamp());

		// The text goes in as a bound argument, so quotes in a user's search cannot change the
		// SQL.
		Cursor qCursor = database.rawQuery("SELECT * FROM "
				+ SQLiteHelper.TABLE_SEARCH_HISTORY + " WHERE "
				+ SQLiteHelper.COLUMN_LANGSEARCHTEXT + " =? ;",
				new String[] { textToSearch });

		int found = qCursor.getCount();
		qCursor.close();
		if (found != 0) {
			return null;
		}

		// insert returns the new row id, or -1 if the insert failed, in which case the follow-up
		// query finds no row.
		long insertId = database.insert(SQLiteHelper.TABLE_SEARCH_HISTORY, null,
				values);
		// Reading the row back makes the returned object carry the values exactly as stored.
		Cursor cursor = database.query(SQLiteHelper.TABLE_SEARCH_HISTORY,
				allColumnsSearchHistory, SQLiteHelper.COLUMN_ID + " = " + insertId,
				null, null, null, null);

		cursor.moveToFirst();
		IQSearchHistory newItem = cursorSearchItem(cursor);
		cursor.close();

		return newItem;
	}

	/**
	 * Bookmarks are unique by ayah index in the Quran: if any bookmark already has that index,
	 * null is returned without inserting, whatever its type, sura or timestamp. Bookmarking index
	 * 300 twice yields a new object the first time and null the second.
	 */
	public IQBookmark createBookmark(IQBookmark bookmark) {

		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_BKTYPE, bookmark.getBookmarkType());
		values.put(SQLiteHelper.COLUMN_SURAINDEX, bookmark.getSuraIndex());
		values.put(SQLiteHelper.COLUMN_AYAINDEX, bookmark.getAyahIndex());
		values.put(SQLiteHelper.COLUMN_TIMESTAMP, bookmark.getTimeMillies());
		values.put(SQLiteHelper.COLUMN_AYAINDEXINQURAN,bookmark.getAyahIndexInQuran());
		values.put(SQLiteHelper.COLUMN_PARTINDEX, bookmark.getPartIndex());
		Cursor qCursor = database.query(SQLiteHelper.TABLE_BOOKMARKS,
				allColumnsBookmarks, SQLiteHelper.COLUMN_AYAINDEXINQURAN + " = "
						+ bookmark.getAyahIndexInQuran(), null, null, null, null);

		int found = qCursor.getCount();
		qCursor.close();
		if (found != 0) {
			return null;
		}

		long insertId = database.insert(SQLiteHelper.TABLE_BOOKMARKS, null,
				values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_BOOKMARKS,
				allColumnsBookmarks, SQLiteHelper.COLUMN_ID + " = " + insertId,
				null, null, null, null);

		cursor.moveToFirst();
		IQBookmark newBookmark = cursorToBookmark(cursor);
		cursor.close();

		return newBookmark;
	}

	/**
	 * Removes only history rows whose langindex is greater than 0, so rows with 0 or a negative
	 * index remain; true when at least one row was deleted.
	 */
	public boolean deleteSearchHistory() {
		 return database.delete(SQLiteHelper.TABLE_SEARCH_HISTORY, SQLiteHelper.COLUMN_LANGINDEX+">0", null) > 0;
	}
	/**
	 * Deletes the bookmark whose indexinq equals this bookmark's ayah index in the Quran, the value
	 * createBookmark keeps unique, and returns the number of rows removed.
	 */
	public int deleteBookmark(IQBookmark bookmark) {
		long indexInQuran = bookmark.getAyahIndexInQuran();

		return database.delete(SQLiteHelper.TABLE_BOOKMARKS,
				SQLiteHelper.COLUMN_AYAINDEXINQURAN + " = " + indexInQuran, null);
	}

	/**
	 * Returns all bookmarks with no filter or sort, or an empty list when the table is empty.
	 */
	public ArrayList<IQBookmark> getAllBookmarks() {
		ArrayList<IQBookmark> bookmarks = new ArrayList<IQBookmark>();

		Cursor cursor = database.query(SQLiteHelper.TABLE_BOOKMARKS,
				allColumnsBookmarks, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQBookmark bookmark = cursorToBookmark(cursor);
			bookmarks.add(bookmark);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return bookmarks;
	}

	/**
	 * Fills a bookmark from the current row by column position; the _id at position 0 is not
	 * copied into the object.
	 */
	private IQBookmark cursorToBookmark(Cursor cursor) {
		IQBookmark bookmark = new IQBookmark();
		bookmark.setBookmarkType(cursor.getInt(1));
		bookmark.setSuraIndex(cursor.getInt(2));
		bookmark.setAyahIndex(cursor.getInt(3));
		bookmark.setTimeMillies(cursor.getLong(4));
		bookmark.setAyahIndexInQuran(cursor.getInt(5));
		bookmark.setPartIndex(cursor.getInt(6));
		
		return bookmark;
	}

	/**
	 * Same positional mapping for history rows; the _id at position 0 is skipped.
	 */
	private IQSearchHistory cursorSearchItem(Cursor cursor) {
		IQSearchHistory searchItem = new IQSearchHistory();
		searchItem.setLanguageType(cursor.getInt(1));
		searchItem.setLanguageIndex(cursor.getInt(2));
		searchItem.setSearchedText(cursor.getString(3));
		searchItem.setTimeStamp(cursor.getLong(4));
		

		return searchItem;
	}
}
