/*
 * Opens chapter.db at schema version 2 for ChapterDao, creating the full chapter table on first
 * use and passing upgrades back to that DAO.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterDbHelper extends SQLiteOpenHelper {

	final ChapterDao dao;

	public ChapterDbHelper(ChapterDao handler, Context context) {
		// This version number must move together with upgradeDatabase, which acts only on a target
		// of 2.
		super(context, "chapter.db", null, 2);
		this.dao = handler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
			// type and freechapter are created here with DEFAULT 0, matching the columns
			// upgradeDatabase adds to older files.
			String INTERNETTABLE_CREATE = "create table chapter ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "chaptername TEXT not null, "
					+ "chapterorder INTEGER not null,"
					+ "chapterpath TEXT not null,"
					+ "bookid TEXT not null,"
					+ "isfree INTEGER,"
					+ "price TEXT,"
					+ "size INTEGER not null,"
					+ "preorder INTEGER,"
					+ "nextorder INTEGER,"
					+ "type INTEGER DEFAULT 0,"
					+ "freechapter INTEGER DEFAULT 0,"
					+ "d1 TEXT," + "d2 TEXT," + "d3 TEXT," + "d4 TEXT"
					+ ")";
			db.execSQL(INTERNETTABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// 更新数据库
			this.dao.upgradeDatabase(db, newVersion);
		}
	}

}
