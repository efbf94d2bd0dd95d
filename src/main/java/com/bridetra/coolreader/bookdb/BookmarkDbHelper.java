package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 电子书书签表的创建。
 */
public class BookmarkDbHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "bookmark.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	static final int DB_VERSION = 4;
	static final String TABLE_NAME = "bookmark";
	final BookmarkDao dao;

	public BookmarkDbHelper(BookmarkDao dao, Context context) { 
		super(context, DB_NAME, null, DB_VERSION);
		this.dao = dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns d1 to d4 are created but never read or written by BookmarkDao.
		String sqlStr = "create table if not exists " + TABLE_NAME + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "position" + " TEXT not null, " + "content" + " TEXT," + "percentage" + " TEXT not null," + "bookid"
				+ " TEXT not null," + "chapterorder" + " INTEGER not null," + "type" + " INTEGER not null,"
				+ "createdate" + " LONG not null," + "d1" + " TEXT," + "d2" + " TEXT," + "d3" + " TEXT," + "d4" + " TEXT"
				+ ")";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// An upgrade runs the same create statement as a fresh install, which keeps an existing
		// table; no rows are copied or dropped here.
		this.onCreate(db);
	}

}
