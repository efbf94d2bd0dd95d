/*
 * Reads the logged-in user from user.db: getCurrentUser asks for the row whose userstate is 2, and
 * queryUserByState opens a fresh helper, queries inside a transaction and maps the first row onto
 * a BookDownloadInfo. The helper field lives for one query only, created at the start and dropped
 * in the finally block, and the synchronized entry point keeps two threads from sharing it.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bridetra.coolreader.entity.BookDownloadInfo;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.Date;

public class SqliteUserDao implements UserDao {

	ReaderLog logger = ReaderLog.getInstance("UserDao");

	private Context context = null;
	private UserDbHelper dbHelper = null;
	/**
	 * Order matters: the query and readUser pick columns by index, such as 7 for logouttime and 8
	 * for userstate.
	 */
	private static final String[] userColumns = { "userid", "username",
			"token", "phonenumber", "kubi", "registtype", "usertype",
			"logouttime", "userstate", "logintype", "baoyuedays",
			"searchhistory", "d1", "d2", "d3" };

	SqliteUserDao(Context activity) {
		this.context = activity;
	}

	private void createHelper() {
		dbHelper = new UserDbHelper(this, context);
	}

	private void releaseHelper() {
		dbHelper = null;
	}
	
	/**
	 * Returns null when no row has userstate 2.
	 */
	@Override
	public synchronized BookDownloadInfo getCurrentUser() {
		 return queryUserByState(2);
	}
	
	private BookDownloadInfo queryUserByState(int userState) {
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			createHelper();
			database = dbHelper.getReadableDatabase();

			database.beginTransaction();

			// The state is compared as quoted text, giving userstate='2'; the INTEGER column's
			// affinity converts the text before comparing.
			String sqlWhere = userColumns[8] + "='" + String.valueOf(userState)
					+ "'";

			// state 3 lists the most recently logged-out user first
			if (userState == 3)
				cursor = database.query("user", userColumns, sqlWhere, null,
						null, null, userColumns[7] + " DESC");
			else
				cursor = database.query("user", userColumns, sqlWhere, null,
						null, null, null);

			BookDownloadInfo userInfo = null;

			// With several matching rows only the first is used, and for state 2 no ORDER BY fixes
			// which one that is.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				userInfo = readUser(cursor);
			}
			database.setTransactionSuccessful();
			return userInfo;
		} catch (Exception e) {
			// Any failure, including one from readUser, is rethrown as SQLiteException carrying
			// only the original's text.
			throw new SQLiteException(e.toString());
		} finally {
			// endTransaction commits once setTransactionSuccessful has run, and rolls back if an
			// exception came first.
			if (database != null) {
				database.endTransaction();
				database.close();
			}

			if (cursor != null)
				cursor.close();
			releaseHelper();
		}
	}

	/**
	 * Copies userid through searchhistory in column order into the setters; logouttime is read as
	 * milliseconds into a Date.
	 */
	private BookDownloadInfo readUser(Cursor cursor) {
		BookDownloadInfo user = new BookDownloadInfo();

		user.setDownloadUrl(cursor.getString(cursor
				.getColumnIndex(userColumns[0])));
		user.setSavePath(cursor.getString(cursor
				.getColumnIndex(userColumns[1])));
		user.setFileName(cursor.getString(cursor
				.getColumnIndex(userColumns[2])));
		user.setMd5(cursor.getString(cursor.getColumnIndex(userColumns[3])));
		user.setDiscount(cursor.getString(cursor
				.getColumnIndex(userColumns[4])));
		user.setTotalSize(cursor.getInt(cursor.getColumnIndex(userColumns[5])));
		user.setChapterCount(cursor
				.getInt(cursor.getColumnIndex(userColumns[6])));
		long logouttime =  cursor.getLong(cursor.getColumnIndex(userColumns[7]));
		user.setExpireTime(new Date(logouttime));
		user.setStartOffset(cursor.getInt(cursor
				.getColumnIndex((userColumns[8]))));
		user.setRetryCount(cursor.getInt(cursor
				.getColumnIndex((userColumns[9]))));
		user.setChecksum(cursor.getString(cursor
				.getColumnIndex(userColumns[10])));
		user.setErrorMessage(cursor.getString(cursor
				.getColumnIndex(userColumns[11])));

		return user;
	}

}
