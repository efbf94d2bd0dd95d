/*
 * Maps an image URL to the local file it was saved under, in the imagecache table. Both methods
 * are synchronized on the instance, so one call never replaces the shared dbHelper while another
 * call is using it.
 */
package com.bridetra.coolreader.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.coolreader.reader.b.ReaderLog;

/**
 * Reads and writes imagecache.db. Like the other DAOs, every call builds a fresh helper and closes
 * the database before it returns.
 */
public class SqliteImageCacheDao implements ImageCacheDao {
	ReaderLog logger = ReaderLog.getInstance("ImageCacheDao");

	private Context context = null;
	/**
	 * Holds a helper only while a call runs; each finally block sets it back to null.
	 */
	private ImageCacheHelper dbHelper = null;

	/**
	 * Package-private, so only code in bookdb can create this DAO.
	 */
	SqliteImageCacheDao(Context context) {
		this.context = context;
	}

	/**
	 * 保存图片的本地路径，同一url的旧记录被替换
	 */
	@Override
	public synchronized void saveCachePath(String url, String path) {
		SQLiteDatabase db = null;
		try {
			dbHelper = new ImageCacheHelper(this, context);
			db = dbHelper.getWritableDatabase();
			// Delete and insert share one transaction, so an exception between them rolls back to
			// the old row instead of leaving none.
			db.beginTransaction();
			db.delete("imagecache", "url=?", new String[] { url });
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("path", path);
			// Stored as the text of epoch milliseconds, not as a number.
			values.put("date", String.valueOf(System.currentTimeMillis()));
			db.insert("imagecache", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are only logged, and the caller cannot tell that the path was not saved.
			logger.info("saveCachePath exception=" + e);
		} finally {
			if (db != null) {
				// Without setTransactionSuccessful, as after an exception, endTransaction rolls
				// the delete back.
				db.endTransaction();
				db.close();
			}
			dbHelper = null;
		}
	}

	/**
	 * 查询图片的本地路径，没有记录时返回null
	 */
	@Override
	public synchronized String getCachePath(String url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String path = null;
		try {
			dbHelper = new ImageCacheHelper(this, context);
			db = dbHelper.getReadableDatabase();
			// Ordering by _id DESC returns the newest row if several rows exist for one url.
			cursor = db.query("imagecache", new String[] { "path" }, "url=?",
					new String[] { url }, null, null, "_id DESC");
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			// Errors also give null, just like a miss.
			logger.info("getCachePath exception=" + e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			dbHelper = null;
		}
		return path;
	}
}
