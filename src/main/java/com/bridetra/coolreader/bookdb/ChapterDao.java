/*
 * Keeps chapter records of books in the chapter table of the SQLite file chapter.db, carrying each
 * row in a BookEntity whose fields are reused for chapter columns, as readChapter and the insert
 * bindings show. Each query or update method is synchronized on the DAO, builds a fresh
 * ChapterDbHelper through ensureHelper and does its work inside one transaction. Then, in finally,
 * it ends the transaction, closes the database and drops the helper, so no connection outlives a
 * call. Write methods log and swallow failures, which leaves their transaction rolled back, while
 * read methods rethrow them as SQLiteException. Most reads return a path rebuilt from bookid and
 * chapterorder instead of the stored chapterpath, and ChapterDbHelper calls back into
 * upgradeDatabase when the schema version rises.
 */
package com.bridetra.coolreader.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.coolreader.download.PriceHelper;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterDao implements ChapterStore {
	
	ReaderLog logger = ReaderLog.getInstance(ChapterDao.class.getName());

	/**
	 * Index order matters: the methods below name columns by position, and the insert statements
	 * bind parameter n to COLUMNS[n-1], for example parameter 5 to isfree. The _id key is left
	 * out, so a cursor queried with these columns cannot be passed to readId.
	 */
	private static final String[] COLUMNS = new String[] { "chaptername",
			"chapterorder", "chapterpath", "bookid", "isfree", "price",
			"size", "preorder", "nextorder", "type", "freechapter" };

	/**
	 * Held only to pass to each ChapterDbHelper that ensureHelper builds.
	 */
	private Context context = null;

	/**
	 * Set by ensureHelper and cleared by releaseHelper in the finally block of each method that
	 * opens the database; since those methods are synchronized, two calls never share a helper at
	 * once.
	 */
	private ChapterDbHelper dbHelper = null;

	/**
	 * Called only from upgradeDatabase with fixed names; SQLite gives rows that already exist the
	 * column's DEFAULT value.
	 */
	private void addColumn(SQLiteDatabase db, String table, String columnName,
			String columnType) {
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + columnType);
	}

	/**
	 * Needs a cursor that selected _id, as countChapters does; the COLUMNS projection has no such
	 * column.
	 */
	private int readId(Cursor cursor){
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}
	
	/**
	 * Copies the current cursor row into a new BookEntity: chaptername goes to bookName,
	 * chapterorder to authorName, chapterpath to coverUrl, bookid to summary, isfree to wordCount,
	 * price to price, size to rating, preorder to status, nextorder to score, type to readCount
	 * and freechapter to chapterCount. The cursor must already sit on a row and carry every column
	 * in COLUMNS; this is the inverse of the bindings in addChapter.
	 */
	private BookEntity readChapter(Cursor cursor) {
		BookEntity chapter = new BookEntity();
		int chaptername = cursor.getColumnIndex(COLUMNS[0]);
		chapter.setBookName(cursor.getString(chaptername));

		int order = cursor.getColumnIndex(COLUMNS[1]);
		chapter.setAuthorName(cursor.getString(order));

		int path = cursor.getColumnIndex(COLUMNS[2]);
		chapter.setCoverUrl(cursor.getString(path));

		int bookid = cursor.getColumnIndex(COLUMNS[3]);
		chapter.setSummary(cursor.getString(bookid));

		int isfree = cursor.getColumnIndex(COLUMNS[4]);
		chapter.setWordCount(cursor.getInt(isfree));

		int price = cursor.getColumnIndex(COLUMNS[5]);
		chapter.setPrice(cursor.getString(price));

		int size = cursor.getColumnIndex(COLUMNS[6]);
		chapter.setRating(cursor.getInt(size));

		// A NULL in freechapter or type is skipped instead of read, so the entity keeps the value
		// a new BookEntity starts with; the other columns are read unconditionally.
		int freechapter = cursor.getColumnIndex(COLUMNS[10]);
		if (!cursor.isNull(freechapter)) {
			chapter.setChapterCount(cursor.getInt(freechapter));
		}
		
		int type = cursor.getColumnIndex(COLUMNS[9]);
		if (!cursor.isNull(type)) {
			chapter.setReadCount(cursor.getInt(type));
		}
		
		int preorder = cursor.getColumnIndex(COLUMNS[7]);
		chapter.setStatus(cursor.getInt(preorder));

		int nextorder = cursor.getColumnIndex(COLUMNS[8]);
		chapter.setScore(cursor.getInt(nextorder));

		return chapter;
	}

	/**
	 * Opens nothing; the database is first touched when a method calls ensureHelper.
	 */
	ChapterDao(Context context) {
		this.context = context;
	}

	/**
	 * Because releaseHelper nulls the field after every call, this builds a new ChapterDbHelper on
	 * each call, passing this DAO so the helper's onUpgrade can reach upgradeDatabase.
	 */
	private void ensureHelper() {
		logger.verbose("handler is" + this);
		if (dbHelper == null) {
			dbHelper = new ChapterDbHelper(this, context);
		}
		logger.verbose("handler is" + dbHelper);
	}

	/**
	 * Builds bookstorePath + getSummary() + "/" + getAuthorName() + ".txt"; with "123" and "5" this gives
	 * bookstorePath + "123/5.txt".
	 */
	private String buildChapterPath(BookEntity chapter){
		return BookManager.bookstorePath + chapter.getSummary() + "/"
		+ chapter.getAuthorName() + ".txt";
	}
	
	/**
	 * Runs after the database is closed, so the next call starts from a new helper rather than
	 * this one.
	 */
	private void releaseHelper() {
		dbHelper = null;
	}

	/**
	 * Inserts one row in its own transaction. If anything throws, the exception is printed and
	 * logged, setTransactionSuccessful is skipped and endTransaction rolls the insert back, so the
	 * caller gets no sign that nothing was stored.
	 */
	@Override
	public synchronized void addChapter(BookEntity chapter) {
		SQLiteDatabase database = null;
		long rowid = -1;

		try {
			ensureHelper();
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			// The column list and the eleven placeholders must stay in the same order as the bind
			// indexes below; moving a column in COLUMNS changes where each getter's value lands.
			String sql = "INSERT INTO " + "chapter" + " (" + COLUMNS[0] + ", " + // chaptername
					COLUMNS[1] + ", " + // chapterorder
					COLUMNS[2] + ", " + // chapterpath
					COLUMNS[3] + ", " + // bookid
                    COLUMNS[4] + ", " + // isfree
                    COLUMNS[5] + ", " + // price
                    COLUMNS[6] + ", " + // size
                    COLUMNS[7] + ", " + // preorder
                    COLUMNS[8] + ", " + // nextorder
                    COLUMNS[9] + ", " + // type
                    COLUMNS[10] + ")"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			SQLiteStatement stmt = database.compileStatement(sql);
			logger.debug("addOneChapter start .111..");
			StatementBinder.bindString(stmt, 1, chapter.getBookName());
			StatementBinder.bindString(stmt, 2, chapter.getAuthorName());
			// getChapterByPath reads this column; the other reads rebuild the path with
			// buildChapterPath.
			StatementBinder.bindString(stmt, 3, chapter.getCoverUrl());
			StatementBinder.bindString(stmt, 4, chapter.getSummary());
			StatementBinder.bindLong(stmt, 5, chapter.getWordCount());
			StatementBinder.bindString(stmt, 6, chapter.getPrice());
			StatementBinder.bindLong(stmt, 7, chapter.getRating());
			StatementBinder.bindLong(stmt, 8, chapter.getStatus());
			StatementBinder.bindLong(stmt, 9, chapter.getScore());
			StatementBinder.bindLong(stmt, 10, chapter.getReadCount());
			StatementBinder.bindLong(stmt, 11, chapter.getChapterCount());
			rowid = stmt.executeInsert();
			stmt.close();
			database.setTransactionSuccessful();
			logger.info("addOneChapter ok  rowid=" + rowid);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info("addOneChapter exception=" + ex);
		} finally {
			// database stays null only when getting the database failed before any transaction
			// began, so there is then nothing to end or close.
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			releaseHelper();
		}
	}

	/**
	 * Inserts the whole list in one transaction with one compiled statement, so a failure on any
	 * row, such as an element that is not a BookEntity, rolls back every row inserted before it
	 * and is only logged. An empty list commits nothing. A null list throws NullPointerException
	 * from the size() call in the first log line, which runs before the try, so it reaches the
	 * caller.
	 */
	@Override
	public synchronized void addChapters(List chapterList) {
		logger.info("addMultiChapter--chapterList.size="+chapterList.size());
		SQLiteDatabase database = null;
		long rowid = -1;
		try {
			ensureHelper();
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			String sql = "INSERT INTO " + "chapter" + " (" + COLUMNS[0] + ", " + // chaptername
					COLUMNS[1] + ", " + // chapterorder
					COLUMNS[2] + ", " + // chapterpath
					COLUMNS[3] + ", " + // bookid
                    COLUMNS[4] + ", " + // isfree
                    COLUMNS[5] + ", " + // price
                    COLUMNS[6] + ", " + // size
                    COLUMNS[7] + ", " + // preorder
                    COLUMNS[8] + ", " + // nextorder
                    COLUMNS[9] + ", " + // type
                    COLUMNS[10] + ")"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			SQLiteStatement stmt = database.compileStatement(sql);
			for (Iterator it = chapterList.iterator(); it.hasNext();) {
				BookEntity chapter = (BookEntity) it.next();
				// Resets every parameter to NULL before this row is bound, so nothing from the
				// previous row can stay in the statement.
				stmt.clearBindings();
				StatementBinder.bindString(stmt, 1, chapter.getBookName());
				StatementBinder.bindString(stmt, 2, chapter.getAuthorName());
				StatementBinder.bindString(stmt, 3, chapter.getCoverUrl());
				StatementBinder.bindString(stmt, 4, chapter.getSummary());
				StatementBinder.bindLong(stmt, 5, chapter.getWordCount());
				StatementBinder.bindString(stmt, 6, chapter.getPrice());
				StatementBinder.bindLong(stmt, 7, chapter.getRating());
				StatementBinder.bindLong(stmt, 8, chapter.getStatus());
				StatementBinder.bindLong(stmt, 9, chapter.getScore());
				StatementBinder.bindLong(stmt, 10, chapter.getReadCount());
				StatementBinder.bindLong(stmt, 11, chapter.getChapterCount());
				rowid = stmt.executeInsert();
				logger.info(">> ONEBOOK >> addMultiChapter--chapterList: rowid"+rowid+" | isfree: "+chapter.getWordCount()+" | path: "+chapter.getCoverUrl());
			}
			stmt.close();
			database.setTransactionSuccessful();
			logger.info(">> ONEBOOK >> addMultiChapter--chapterList--ok");
		} catch (Exception ex) {
			// rowid here is the id of the last row inserted before the failure, or -1 if none was;
			// those rows are rolled back anyway.
			logger.info("addOneChapter fail rowid=" + rowid + " exception="
					+ ex);
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			releaseHelper();
		}
	}
	
	/**
	 * 删除章节，用于更新当前所属列表的首尾关系，该章节并不进行任何删除操作，只更新前后章关系
	 */
	@Override
	public synchronized boolean updateChapter(BookEntity chapter) {
		// Rewrites only preorder and nextorder, taken from getStatus and getScore, on the matching
		// row; other columns are untouched. chapterorder is matched against the text of
		// getAuthorName, which SQLite compares as a number since the column has INTEGER affinity,
		// so "5" finds 5. An exception from the update rolls it back and returns false.
		SQLiteDatabase database = null;
		boolean retValue = false;
		try {
			ensureHelper();
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(COLUMNS[7], chapter.getStatus()); //修改preorder
			values.put(COLUMNS[8], chapter.getScore());			//修改nextorder

			// The row is matched on bookid and chapterorder.
			int count = database.update("chapter",
					values,
					COLUMNS[3] + "=? AND " + COLUMNS[1] + "=?",
					new String[] { String.valueOf(chapter.getSummary()), chapter.getAuthorName() });
			retValue = (count>=0);

			database.setTransactionSuccessful();
			logger.info("updateOneChapter ok  rowid="
					+ count);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info("updateOneChapter exception=" + ex);
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			releaseHelper();
		}
		return retValue;
	}

	/**
	 * 按章节序号升序，获取该书的第一章
	 */
	@Override
	public synchronized BookEntity getMinChapter(String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		logger.debug("getLastChapterById--bookid="+bookId);
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			// Sorting by chapterorder ascending and keeping the first row yields the
			// lowest-numbered chapter; a book with no rows gives null. The returned coverUrl is
			// rebuilt by buildChapterPath, replacing the stored chapterpath.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[3] + "=?",
					new String[] { String.valueOf(bookId) }, null, null, COLUMNS[1] + " asc");
			if (cursor != null && cursor.getCount() != 0) {
				// 只取第一条记录
				cursor.moveToFirst();
				logger.debug("getLastChapterById--cursor="+cursor);
				chapter = readChapter(cursor);
				chapter.setCoverUrl(buildChapterPath(chapter));
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getChapterList exception=", ex);
			ex.printStackTrace();
			// Callers get an SQLiteException carrying only ex.toString(), not the original as its
			// cause; the finally block still closes the cursor and database first. The other read
			// methods handle failures the same way.
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();

		}
		return chapter;
	}

	/**
	 * 获取该书中type为1的第一条章节记录
	 */
	@Override
	public synchronized BookEntity getChapterByBookId(String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		logger.debug("getLocalChapterByBookId--bookid="+bookId);
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			// Filters on type = 1 with no ORDER BY, so when several rows match, which one comes
			// first is left to SQLite. Its coverUrl is rebuilt from bookid and chapterorder.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[9] + " = 1 AND " + COLUMNS[3] + "=?",
					new String[] { String.valueOf(bookId) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				// 只取第一条记录
				cursor.moveToFirst();
				logger.debug("getOneChapterByPath--cursor="+cursor);
				chapter = readChapter(cursor);
				chapter.setCoverUrl(buildChapterPath(chapter));
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getLocalChapterByBookId exception=", ex);
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();

		}
		return chapter;
	}

	/**
	 * 根据章节路径获取type为1的第一条章节记录
	 */
	@Override
	public synchronized BookEntity getChapterByPath(String path) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		logger.debug("getOneChapterByPath--path="+path);
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			// Matches the stored chapterpath exactly and, unlike the other single-row reads, keeps
			// that stored value as coverUrl instead of rebuilding it. Only rows with type = 1
			// qualify, so a matching path whose row has type 0 gives null.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[9] + " = 1 AND " + COLUMNS[2] + "=?",
					new String[] { String.valueOf(path) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				// 只取第一条记录
				cursor.moveToFirst();
				logger.debug("getOneChapterByPath--cursor="+cursor);
				chapter = readChapter(cursor);
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getChapterList exception=", ex);
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();

		}
		return chapter;
	}
	
	/**
	 * 将_id在指定区间内的章节的isfree设为给定值
	 */
	@Override
	public synchronized void sendStat(int lowerNo, int topmostNo, int param) {
		// Sets isfree to param on every row whose _id lies in the inclusive range lowerNo to
		// topmostNo, across all books since no bookid is tested; for example (10, 12, 1) changes
		// rows 10, 11 and 12, and a lower bound above the upper one changes nothing. Failures are
		// only logged and roll back.
		SQLiteDatabase database = null;
		try {
			ensureHelper();
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(COLUMNS[4], param); // 修改isfree, 0-收费，1-免费

			database.update(
					"chapter",
					values,
					"_id>="
							+ lowerNo + " and _id<="
							+ topmostNo, null);
			
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info("updateFreeStatus exception=" + ex);
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			releaseHelper();
		}
	}
	
	/**
	 * Writes two adjacent blocks of fifty _id values in one transaction, regardless of book: with
	 * chapterId 101, rows 101 to 150 get isfree 0 and rows 151 to 200 get isfree 1. Ids with no
	 * row are simply not matched. A failure in either update rolls back both.
	 */
	@Override
	public synchronized void clear(int chapterId) {
		SQLiteDatabase database = null;
		
		try {
			ensureHelper();
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			ContentValues values0 = new ContentValues();
			values0.put(COLUMNS[4], Integer.valueOf(0));           //0-非免费
			database.update(
					"chapter",
					values0,
					"_id>=" + chapterId + " and _id<=" + (chapterId + 49),
					null);
			
			ContentValues values1 = new ContentValues();
			values1.put(COLUMNS[4], Integer.valueOf(1));           //1-免费
			database.update(
					"chapter",
					values1,
					"_id>=" + (chapterId + 50) + " and _id<=" + (chapterId + 99),
					null);
			
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info("updateFreeStatus exception=" + ex);
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			releaseHelper();
		}
	}
	
	/**
	 * 根据书籍ID和章节序号，得到章节信息
	 */
	@Override
	public synchronized BookEntity findChapter(int chapterOrder, String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			
			// bookId is bound as a parameter while chapterOrder, an int, is written straight into
			// the clause. The first matching row is returned with its rebuilt path whether or not
			// a file exists there; no match gives null.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[3] + "=? and " + COLUMNS[1] +"=" + chapterOrder,
					new String[] { String.valueOf(bookId) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				chapter = readChapter(cursor);
				String path = buildChapterPath(chapter);
				chapter.setCoverUrl(path);
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();
		}
		return chapter;
	}

	/**
	 * 根据书籍ID和章节序号，得到章节信息；章节文件不存在时返回null
	 */
	@Override
	public synchronized BookEntity findDownloadedChapter(int chapterOrder, String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();

			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[3] + "=? and " + COLUMNS[1] +"=" + chapterOrder,
					new String[] { String.valueOf(bookId) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				chapter = readChapter(cursor);
				String path = buildChapterPath(chapter);
				chapter.setCoverUrl(path);
				// The row is found, but if PriceHelper.fileExists reports nothing at the rebuilt
				// path the method still returns null, as if no row matched.
				if (!PriceHelper.fileExists(path)) {
					chapter = null;
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();
		}
		return chapter;
	}

	/**
	 * 根据书籍ID和章节序号，得到章节信息；章节文件不存在时返回null
	 */
	@Override
	public synchronized BookEntity getChapterByOrder(String bookId, String orderNo) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();

			// Same lookup and file check as findDownloadedChapter, but orderNo arrives as a string
			// and is bound as a parameter; the INTEGER affinity of chapterorder lets "5" match 5.
			// Failures here are logged but not printed.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[3] + "=? and " + COLUMNS[1] +"=?",
					new String[] { String.valueOf(bookId), String.valueOf(orderNo) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				chapter = readChapter(cursor);
				String path = buildChapterPath(chapter);
				chapter.setCoverUrl(path);
				if (!PriceHelper.fileExists(path)) {
					chapter = null;
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getOneChapterById exception=", ex);
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();
		}
		return chapter;
	}

	/**
	 * 按章节序号降序，获取该书的最后一章
	 */
	@Override
	public synchronized BookEntity getMaxChapter(String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		logger.debug("getLastChapterById--bookid="+bookId);
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			
			// Descending order on chapterorder makes the first row the highest-numbered chapter;
			// otherwise this works like getMinChapter.
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[3] + "=?",
					new String[] { String.valueOf(bookId) }, null, null, COLUMNS[1] + " desc");
			if (cursor != null && cursor.getCount() != 0) {
				// 只取第一条记录
				cursor.moveToFirst();
				logger.debug("getLastChapterById--cursor="+cursor);
				chapter = readChapter(cursor);
				chapter.setCoverUrl(buildChapterPath(chapter));
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getChapterList exception=", ex);
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();

		}
		return chapter;
	}

	/**
	 * 根据书籍ID和章节序号，得到章节的_id，找不到时返回0
	 */
	@Override
	public synchronized int countChapters(int chapterOrder, String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int chapterId = 0;
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
	
			// Only _id is selected, which readId needs. Returns the _id of the first row with this
			// bookid and chapterorder; since SQLite AUTOINCREMENT ids start at 1 and the inserts
			// here never set _id, 0 means no match.
			cursor = database.query(
					"chapter",
					new String[] {"_id"},
					COLUMNS[3] + "=? and " + COLUMNS[1] +"=" + chapterOrder,
					new String[] { String.valueOf(bookId) }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				chapterId = readId(cursor);
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();
		}
		return chapterId;
	}
	
	/**
	 * 数据库文件名
	 */
	@Override
	public synchronized String getDatabaseName() {
		// Must match the name ChapterDbHelper passes to SQLiteOpenHelper, which is the file
		// actually opened.
		return "chapter.db";
	}

	/**
	 * Runs inside ChapterDbHelper.onUpgrade with the new schema version. A target of 2 adds type
	 * and freechapter as INTEGER DEFAULT 0, so older rows read 0 there; any other version changes
	 * nothing. Tables created by onCreate already have both columns, so this path serves databases
	 * made at an older version.
	 */
	public void upgradeDatabase(SQLiteDatabase db, int upgradedDbVersion) {
		// 更新数据库
		logger.info("updateDatabase--newversion="+upgradedDbVersion);
		switch (upgradedDbVersion) {
		case 2: {
			addColumn(db, "chapter", COLUMNS[9], "INTEGER DEFAULT 0");
			addColumn(db, "chapter", COLUMNS[10], "INTEGER DEFAULT 0");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a raw list, never null, which is empty when the book has no rows; the entities read
	 * along the way are discarded.
	 */
	@Override
	public synchronized ArrayList getChapterIds(String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		ArrayList chapterList = new ArrayList();
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			cursor = database.query("chapter", COLUMNS,
					COLUMNS[3] + "=?",
					new String[] { String.valueOf(bookId) }, null, null, COLUMNS[1]);
			// The list holds getAuthorName() of each row, in ascending chapterorder, not the
			// entities. The getCount check keeps an empty cursor from being read after moveToFirst
			// fails.
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.getCount() != 0
						&& !cursor.isAfterLast()) {
					chapter = readChapter(cursor);
					chapterList.add(chapter.getAuthorName());
					cursor.moveToNext();
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getChapterList exception=", ex);
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();
		}
		return chapterList;
	}

	/**
	 * Collects every row of the book with type = 0, in no set order, each with coverUrl rebuilt
	 * from bookid and chapterorder. The list is never null and is empty when nothing matches.
	 */
	@Override
	public synchronized ArrayList queryChapters(String bookId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		BookEntity chapter = null;
		ArrayList chapterList = new ArrayList();
		logger.debug("getLocalChapterByBookId--bookid="+bookId);
		try {
			ensureHelper();
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			cursor = database.query(
					"chapter",
					COLUMNS,
					COLUMNS[9] + " = 0 AND " + COLUMNS[3] + "=?",
					new String[] { String.valueOf(bookId) }, null, null, null);
			// The getCount check comes first because the do-while reads a row before testing
			// moveToNext, which would fail on an empty cursor.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					chapter = readChapter(cursor);
					chapter.setCoverUrl(buildChapterPath(chapter));
					chapterList.add(chapter);
				} while (cursor.moveToNext());
				
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			logger.infoWithStack("getLocalChapterByBookId exception=", ex);
			ex.printStackTrace();
			throw new SQLiteException(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.endTransaction();
				database.close();
			}

			releaseHelper();

		}
		return chapterList;
	}
}
