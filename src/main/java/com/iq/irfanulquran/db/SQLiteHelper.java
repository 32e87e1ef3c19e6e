/*
 * Holds the table and column names shared with the data source and creates the bookmarks and
 * search-history tables in one database file. SQLiteOpenHelper calls onCreate the first time the
 * file is opened and onUpgrade when DATABASE_VERSION is higher than the version stored in the
 * file.
 */
package com.iq.irfanulquran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BKTYPE = "bktype";
	public static final String COLUMN_SURAINDEX = "suraindex";
	public static final String COLUMN_AYAINDEX = "ayaindex";
	/**
	 * Ayah position across the whole Quran; the data source uses it as the key when checking for
	 * and deleting bookmarks.
	 */
	public static final String COLUMN_AYAINDEXINQURAN = "indexinq";
	public static final String COLUMN_PARTINDEX = "partindex";
	/**
	 * Used by both tables.
	 */
	public static final String COLUMN_TIMESTAMP = "timestamp";

	public static final String TABLE_SEARCH_HISTORY = "searchhistory";

	public static final String COLUMN_LANGINDEX = "langindex";
	public static final String COLUMN_LANGUAGETYPE = "langtype";
	public static final String COLUMN_LANGSEARCHTEXT = "searchedtext";

	private static final String DATABASE_NAME = "iqbookmarks.db";
	/**
	 * Raising this makes the next open run onUpgrade, which empties both tables.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE_BOOKMARK = "create table "
			+ TABLE_BOOKMARKS + "(" 
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_BKTYPE + " integer ," 
			+ COLUMN_SURAINDEX	+ " integer ," 
			+ COLUMN_AYAINDEX	+ " integer ," 
			+ COLUMN_TIMESTAMP	+ " long ," 
			+ COLUMN_AYAINDEXINQURAN	+ " integer ,"
			+ COLUMN_PARTINDEX	+ " integer " 
			+");";

	private static final String DATABASE_CREATE_SEARCHHISTORY = "create table " 
			+ TABLE_SEARCH_HISTORY + "(" 
			+ COLUMN_ID+ " integer primary key autoincrement, " 
			+ COLUMN_LANGUAGETYPE + " integer ," 
			+ COLUMN_LANGINDEX	+ " integer ," 
			+ COLUMN_LANGSEARCHTEXT	+ " text ," 
			+ COLUMN_TIMESTAMP	+ " long " 
			+");";

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_BOOKMARK);
		database.execSQL(DATABASE_CREATE_SEARCHHISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SQLiteHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);
		onCreate(db);
	}

}
