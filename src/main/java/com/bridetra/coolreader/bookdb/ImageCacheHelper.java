/*
 * Opens imagecache.db at version 1 and creates its single imagecache table when the database file
 * is first made.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageCacheHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "imagecache.db";
	final SqliteImageCacheDao imageCache;

	public ImageCacheHelper(SqliteImageCacheDao imageCacheDao, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.imageCache = imageCacheDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url, path and date are required; SQLite assigns _id, and d1 to d3 may be null.
		db.execSQL("create table imagecache (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT not null, path TEXT not null, date TEXT not null, d1 TEXT,d2 TEXT,d3 TEXT)");
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION; it
	 * reruns the create statement.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
