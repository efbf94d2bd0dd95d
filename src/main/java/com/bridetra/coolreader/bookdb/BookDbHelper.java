package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens, creates and upgrades the book database.
 */
public class BookDbHelper extends SQLiteOpenHelper  {

	/**
	 * Kept so onUpgrade can hand the schema change back to the DAO.
	 */
	final BookDao dao;
	
	/**
	 * Constructor function.
	 * 
	 * @param context
	 */
	public BookDbHelper(BookDao bookDao, Context context) {
		// Version 2. Raising it needs matching handling in BookDao.upgradeDatabase, which acts
		// only on version 2.
		super(context, "book.db", null, 2);
		
		this.dao = bookDao;
	}

	
	
	/**
	 * create the tables when db is created first time.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the table's own key. bookid is not declared unique, so keeping one row per id
		// relies on the lookup in BookDao.addBook. d1 to d3 are not in BOOK_COLUMNS and are
		// never read or written here.
		String sql = "create table " +
				"book" + " " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"bookid TEXT not null, " +
				"name TEXT not null, " +
				"iconpath TEXT," +
				"author TEXT," +
				"summary TEXT," +
				"format TEXT not null," +
				"size INTEGER," +
				"encoding TEXT not null," +
				"updatechapters INTEGER," +
				"updatetime LONG not null," +
				"type INTEGER not null," +
				"salesmode INTEGER not null," +
				"online INTEGER not null," +
				"firstchapter INTEGER not null," +
				"downloadtype INTEGER," +
				"namesortkey TEXT," +
				"authorsortkey TEXT," +
				"istryread INTEGER DEFAULT 0," +
				"d1 TEXT," +
				"d2 TEXT," +
				"d3 TEXT)";
		
		
		db.execSQL(sql);
	}

	/**
	 * update db
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Upgrades run only when the stored version is lower than the requested one.
		if (newVersion > oldVersion) {
			dao.upgradeDatabase(db, newVersion);
		}
	}
}
