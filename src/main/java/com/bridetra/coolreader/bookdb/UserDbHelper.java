/*
 * Opens user.db at version 1 and creates its user table when the database file is first made.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "user.db";
	final SqliteUserDao userDao;

	public UserDbHelper(SqliteUserDao userDao, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.userDao = userDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// userid is the primary key; userstate and logintype are required, and every other column
		// may be null.
		db.execSQL("create table user (userid TEXT PRIMARY KEY, username TEXT, token TEXT, phonenumber TEXT,kubi TEXT,registtype INTEGER,usertype INTEGER,logouttime DOUBLE,userstate INTEGER not null,logintype INTEGER not null,baoyuedays TEXT,searchhistory TEXT,d1 TEXT,d2 TEXT,d3 TEXT)");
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
