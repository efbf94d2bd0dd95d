/*
 * Stores and reads reading positions for books in a local SQLite table, where the type column
 * splits rows into bookmarks (1) and a book's last read position (0). Every public method is
 * synchronized, creates the helper on demand, works inside one transaction, and then in finally
 * ends the transaction, closes the database and drops the helper, so no connection stays open
 * between calls. readBookmark turns a cursor row back into a ReadPosition for both query methods.
 * Write methods log and swallow exceptions, while the two read methods rethrow them as
 * SQLiteException.
 */
package com.bridetra.coolreader.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.ArrayList;

public class BookmarkDao implements RecordDao {
	ReaderLog log = ReaderLog.getInstance(BookmarkDao.class.getName());

	private Context context = null;
	/**
	 * Created by openHelper and cleared by closeHelper inside each call; since the methods are
	 * synchronized, only one call uses it at a time.
	 */
	private BookmarkDbHelper dbHelper = null;

	BookmarkDao(Context context) {
		this.context = context;
	}

	/**
	 * The methods refer to columns by index, with 0 for _id, 4 for bookid, 6 for type and 7 for
	 * createdate, so reordering this array changes every query, insert and update.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "position",
			"content", "percentage", "bookid", "chapterorder", "type",
			"createdate" };

	/**
	 * 解析查询得到的游标，保存到书签类中。
	 */
	private ReadPosition readBookmark(Cursor cursor) {
		// Columns are found by name through getColumnIndex, so the cursor only has to project
		// these names, not keep this order.
		ReadPosition bookmark = new ReadPosition();
		// Columns land in differently named fields: createdate goes into offset.
		bookmark.setId(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
		bookmark.setPosition(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
		bookmark.setContent(cursor.getString(cursor
				.getColumnIndex(COLUMNS[2])));
		bookmark.setPercent(cursor.getString(cursor.getColumnIndex(COLUMNS[3])));
		bookmark.setBookId(cursor.getString(cursor
				.getColumnIndex(COLUMNS[4])));
		bookmark.setChapterOrder(cursor.getString(cursor
				.getColumnIndex(COLUMNS[5])));
		bookmark.setType(cursor.getInt(cursor.getColumnIndex(COLUMNS[6])));
		bookmark.setOffset(cursor.getLong(cursor.getColumnIndex(COLUMNS[7])));
		return bookmark;
	}

	/**
	 * The helper is created lazily. closeHelper only drops the reference; the database itself is
	 * closed by each method's finally block.
	 */
	private void openHelper() {
		if (dbHelper == null)
			dbHelper = new BookmarkDbHelper(this, this.context);
	}

	private void closeHelper() {
		dbHelper = null;
	}

	/**
	 * 添加一行记录
	 * @param bookmark 书签
	 * @return 成功 返回行号
	 */
	@Override
	public synchronized long insert(ReadPosition bookmark) {
		// Stays 0 when an exception is caught, so a caller gets 0 on failure; on success it holds
		// the new _id.
		long rowid = 0;
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// _id is left out so SQLite assigns it, and the seven placeholders are bound in the
			// same order as COLUMNS[1] to COLUMNS[7].
			String sql = "INSERT INTO " + BookmarkDbHelper.TABLE_NAME + " ("
					+ COLUMNS[1] + ", " + COLUMNS[2] + ", " + COLUMNS[3]
					+ ", " + COLUMNS[4] + ", " + COLUMNS[5] + ", " + COLUMNS[6]
					+ ", " + COLUMNS[7] + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
			SQLiteStatement statement = db.compileStatement(sql);
			StatementBinder.bindString(statement, 1, bookmark.getPosition());
			// A null content throws here; the exception is caught below and no row is
			// inserted.
			StatementBinder.bindString(statement, 2, bookmark.getContent().trim());
			StatementBinder.bindString(statement, 3, bookmark.getPercent());
			StatementBinder.bindString(statement, 4, bookmark.getBookId());            // bookId
			StatementBinder.bindString(statement, 5, bookmark.getChapterOrder());          // chapter ID (orderby id)
			StatementBinder.bindLong(statement, 6, bookmark.getType());
			// createdate is set at write time, not taken from the bookmark; findByBookId
			// sorts on it, newest first.
			StatementBinder.bindLong(statement, 7, System.currentTimeMillis());
			rowid = statement.executeInsert();
			// If an exception skips this call, the endTransaction in finally rolls the insert
			// back.
			db.setTransactionSuccessful();
			log.debug("addOneBookMark ok rowid =" + rowid);
		} catch (Exception e) {
			log.info("addOneBookMark exception=" + e);
		} finally {
			// db stays null when getWritableDatabase throws, so there is no transaction to end.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		return rowid;
	}

	/**
	 * 查询指定电子书对应的所有书签，并按更新时间的逆序排列。
	 * @param bookId  电子书id
	 * @return 所有书签列表
	 */
	@Override
	public synchronized ArrayList findByBookId(String bookId) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// A raw list of ReadPosition objects; it comes back empty when no bookmark matches.
		ArrayList bookmarkList = new ArrayList();
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// type=1 selects bookmarks, while getRecord uses type=0 for the last read position,
			// so type decides which list a row belongs to.
			c = db.query(BookmarkDbHelper.TABLE_NAME, COLUMNS, COLUMNS[4]
					+ "=? and " + COLUMNS[6] + "=1",
					new String[] { String.valueOf(bookId) }, null, null, COLUMNS[7]
					+ " DESC");
			if (c != null) {
				c.moveToFirst();
				// The count check covers an empty cursor, where moveToFirst has no row to move to.
				while (c.getCount() != 0 && !c.isAfterLast()) {
					ReadPosition bookmark = readBookmark(c);
					bookmarkList.add(bookmark);
					c.moveToNext();
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.print(e.toString());
			// Cleanup in finally still runs before the exception leaves, and the new exception
			// carries only the original message text.
			throw new SQLiteException(e.toString());
		} finally {
			if (c != null)
				c.close();
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		return bookmarkList;
	}

	/**
	 * 删除书签
	 * @param bookmarkId 书签id
	 */
	@Override
	public synchronized void deleteById(long bookmarkId) {
		log.info("deleteOneBookMark _id = " + bookmarkId);
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// The id is a long joined into the SQL text; an id with no matching row deletes
			// nothing and raises no error.
			db.execSQL("delete from " + BookmarkDbHelper.TABLE_NAME
					+ " where _id=" + bookmarkId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			log.info("deleteOneBookMark exception=" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
	}

	/**
	 * 查询最后阅读位置
	 * @param bookId 电子书id
	 * @return 书签对象
	 */
	@Override
	public synchronized ReadPosition getRecord(String bookId) {
		SQLiteDatabase db = null;
		// Returned as null when the book has no saved position.
		ReadPosition lastReadPos = null;
		Cursor c = null;
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// There is no ORDER BY, so when a book has several type 0 rows, this query does not
			// fix which one is read first.
			c = db.query(BookmarkDbHelper.TABLE_NAME, COLUMNS, COLUMNS[4]
					+ "=? and " + COLUMNS[6] + "=0",
					new String[] { String.valueOf(bookId) }, null, null, null);
			// 如果存在保存的最后阅读位置，则返回第一条
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();
				lastReadPos = this.readBookmark(c);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.print(e.toString());
			throw new SQLiteException(e.toString());
		} finally {
			if (c != null)
				c.close();
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		return lastReadPos;
	}

	/**
	 * 更新记录
	 * @param bookmark  书签
	 */
	@Override
	public synchronized void updateRecord(ReadPosition bookmark) {
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues newValue = new ContentValues();
			// column[0]  seq
			newValue.put(COLUMNS[1], bookmark.getPosition());
			// Content is stored as given, without the trim that insert applies, so a null content
			// reaches the content column, which allows null, instead of failing in Java.
			newValue.put(COLUMNS[2], bookmark.getContent());
			newValue.put(COLUMNS[3], bookmark.getPercent());
			newValue.put(COLUMNS[4], bookmark.getBookId());
			newValue.put(COLUMNS[5], bookmark.getChapterOrder());
			newValue.put(COLUMNS[6], bookmark.getType());
			// Refreshing createdate moves an updated bookmark to the front of findByBookId.
			newValue.put(COLUMNS[7], System.currentTimeMillis());

			// Rows are matched by _id, which readBookmark stores in id, so pass a bookmark
			// read from this table; the result is the affected row count.
			int rowId = db.update(BookmarkDbHelper.TABLE_NAME, newValue,
					COLUMNS[0] + "=" + bookmark.getId(), null);
			db.setTransactionSuccessful();
			log.info("BookMarkDao updateOneBookMark rowId = " + rowId
					+ ";position = " + bookmark.getPosition());
		} catch (Exception e) {
			log.info("updateOneBookMark exception=" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
	}
}
