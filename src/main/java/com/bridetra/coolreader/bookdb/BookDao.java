package com.bridetra.coolreader.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.SortKeyHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data access object for the "book" table.
 */
public class BookDao implements BookStore {
	
	/**
	 * Array positions are load-bearing. Reads and updates use BOOK_COLUMNS[n], the insert binds
	 * column n at parameter n + 1, and list methods take sortType as an index into this array.
	 * Append new columns at the end only. The last three (namesortkey, authorsortkey, istryread)
	 * are added by upgradeDatabase when moving to version 2.
	 */
	private static final String[] BOOK_COLUMNS = {
				"bookid", 			// 0
				"name", 				// 1
				"iconpath", 		// 2
				"author", 			// 3
				"summary", 		// 4
				"format", 			// 5
				"size", 				// 6
				"encoding",  		// 7
				"updatechapters", 	// 8
				"updatetime",  		// 9
				"type", 				// 10
				"salesmode", 		// 11
				"online",			// 12
				"firstchapter",		// 13
				"downloadtype",		// 14
				"namesortkey",		// 15
				"authorsortkey",	// 16
				"istryread",		// 17

	};
	
	ReaderLog logger=ReaderLog.getInstance(BookDao.class.getName());
	private Context context = null;
	// db helper
	private BookDbHelper dbHelper = null;
	
	/**
	 * Constructor function.
	 * 
	 * @param context
	 */
	BookDao(Context context) {
		this.context = context;
	}

	
	/**
	 * convert the current cursor row to a book.
	 * 
	 * @param cursor
	 * @return
	 */
	private LocalBook cursorToBook(Cursor cursor) {
		
		// create a book instance
		LocalBook book = new LocalBook();
		
		// id
		book.setBookId(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[0])));	// 0
		
		// name
		book.setTitle(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[1])));	// 1
		
		// icon path
		book.setLocalPath(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[2])));	// 2
		
		// author
		book.setAuthor(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[3])));	// 3
		
		// summary
		book.setDescription(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[4])));	// 4
		
		// format
		book.setCategory(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[5])));	// 5
		
		// encoding
		book.setEncoding(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[7])));	// 7
		
		// size
		book.setSize(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[6])));		// 6
		
		// update chapters
		book.setWordCount(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[8])));		// 8
		
		// update time
		book.setUpdateTime(cursor.getLong(cursor.getColumnIndex(BOOK_COLUMNS[9])));		// 9

		// type
		book.setDeleteFlag(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[10])));		// 10

		// sales mode
		book.setSalesMode(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[11])));		// 11

		//online
		book.setBookStatus(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[12])));		// 12
		
		//firstchapter
		book.setProgress(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[13])));		// 13
		
		//downloadtype
		book.setCacheFlag(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[14])));		// 14
		
		// namesortkey
		String sortkey = cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[15]));
		// Columns are looked up by name, so the projection order does not matter. Rows written
		// before version 2 still have null sort keys here.
		String authorsortkey=cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[16]));
		
		// missing sort keys are computed from name and author
		if (sortkey == null) {
			// A null name sort key is derived from the name instead of being left empty.
			// upgradeDatabase depends on this to fill the new column on old rows.
			sortkey = SortKeyHelper.getInstance().toSortKey(book.getTitle());
			book.setNameSortKey(sortkey);
		} else {
			book.setNameSortKey(sortkey);
		}
		if (null == authorsortkey) {
			// A null author sort key is derived from the author in the same way.
			authorsortkey = SortKeyHelper.getInstance().toSortKey(book.getAuthor());
			book.setAuthorSortKey(authorsortkey);
		} else {
			book.setAuthorSortKey(authorsortkey);
		}	
		
		
		// Rows that existed before version 2 read 0 here, because the column was added with
		// DEFAULT 0.
		book.setScore(cursor.getInt(cursor.getColumnIndex(BOOK_COLUMNS[17])));
		
		
		// return book info.
		return book;
	}
	
	/**
	 * add a column. 
	 * 
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @param columnType
	 */
	private void addColumn(SQLiteDatabase db, String tableName, 
			String columnName, String columnType) {
		
		// Table, column and type are concatenated into the SQL unquoted. Every caller passes fixed
		// literals.
		String sql = "ALTER TABLE " + tableName 
				+ " ADD COLUMN " + columnName + " " + columnType;
		
		db.execSQL(sql);
	}
	
	/**
	 * Each public method creates a helper, opens and closes the database itself, then drops the
	 * helper. No connection is kept between calls.
	 */
	private void ensureHelper() {
		if (dbHelper == null) {
			this.dbHelper = new BookDbHelper(this, context);
		}
	}
	
	/**
	 * The database was already closed by the caller, so the next call builds a fresh helper.
	 */
	private void releaseHelper() {
		this.dbHelper = null;
	}

	/**
	 * get a book info object by its book id.
	 * 
	 * @param bookId
	 * @return
	 */
	@Override
	public synchronized LocalBook getBook(String bookId) {
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LocalBook book = null;
		
		try {
			
			// get a helper
			ensureHelper();
			
			// get a reader db instance
			db = dbHelper.getReadableDatabase();
			
			// start a transaction
			db.beginTransaction();
			
			// This matches the bookid column, not a file path. If several rows share the id, only
			// the first one returned is used.
			String where = BOOK_COLUMNS[0] + " = ?";
			
			// query the book database by book id.
			cursor = db.query("book", 
					BOOK_COLUMNS,
					where, 
					new String[] {String.valueOf(bookId)}, 
					null,
					null,
					null);

			
			
			// check the result cursor
			if ((cursor != null) && (cursor.getCount() != 0)) {
				
				// move to the first line
				cursor.moveToFirst();
				
				// get the book info
				book = cursorToBook(cursor);
				
			} 
			
			// set the transaction to success 
			// flag. otherwise, the transaction
			// will be rollback.
			db.setTransactionSuccessful();

			logger.info("getBookById ok");
			
		} catch (Exception e) {
			System.out.print(e.toString());
			// Every failure is rethrown as SQLiteException, keeping only the message text.
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			// release helper
			releaseHelper();
		}
		
		// Null when no row has this bookid.
		return book;
	}

	/**
	 * get the file name of the book database.
	 * 
	 * @return
	 */
	@Override
	public synchronized String getDatabaseName() {
		
		// A fixed file name, the same one BookDbHelper opens.
		return "book.db";
	}

	/**
	 * list all books of type 0, ordered by the given column.
	 * @param sortType index of the column to order by
	 */
	@Override
	public synchronized ArrayList queryBooks(int sortType) {
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		logger.info("getBookList--start");
		
		// create a book list to 
		// save the books.
		ArrayList bookList= new ArrayList();
		
		// define the sort way
		String sortstr = "";
		// Descending order is used only when Constants.bookSortType is 9. Otherwise the order clause
		// carries no direction, which SQLite treats as ascending.
		if(Constants.bookSortType==9){
			sortstr = "desc";
		}
		
		try {
			
			// get the helper
			ensureHelper();
			
			// get a reader db instance
			db = dbHelper.getReadableDatabase();
			
			// start a transaction
			db.beginTransaction();
			
			// sortType must be 0 to 17. Any other value throws out of the array and comes back as
			// SQLiteException.
			String orderby = BOOK_COLUMNS[sortType] + " " + sortstr;
			// Only rows with type 0 are listed.
			String where=BOOK_COLUMNS[10]+"=0";
			
			cursor = db.query("book", BOOK_COLUMNS, where, null, null, null, orderby);
			
			if (cursor != null) {
				// move to the first line
				cursor.moveToFirst();
				
				// got the book info
				while ((cursor != null) && 
						(cursor.getCount() != 0) && 
						(!cursor.isAfterLast())) {
					
					// add the book info to book list
					bookList.add(cursorToBook(cursor));
					cursor.moveToNext();
				}
				
			}
			
			// set the transaction to success 
			// flag. otherwise, the transaction
			// will be rollback.
			db.setTransactionSuccessful();

			
			logger.info("getBookList--end");
			
		} catch (Exception e) {
			
			e.printStackTrace();
			logger.infoWithStack("getBookList--exception=",e);
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			// release helper
			releaseHelper();
		}
		
		// return the book list.
		return bookList;
	}
	
	/**
	 * update db to new version.
	 * only the upgrade to version 2 is handled.
	 * 
	 * @param db
	 * @param newVersion
	 */
	public void upgradeDatabase(SQLiteDatabase db, int newVersion) {
		
		logger.info("updateDatabase--newversion=" + newVersion);
		
		// Only a target version of 2 does anything; any other version leaves the schema as it is.
		// This is called from onUpgrade with the helper's db, so it must not open the database
		// through ensureHelper.
		if (newVersion == 2) {
			
			// add namesortKey column
			addColumn(db, "book", "namesortkey" , "TEXT");
			addColumn(db, "book", "authorsortkey" , "TEXT");
			// "DEFAULT 0" stands where the type would go: the column gets no declared type, and
			// existing rows read 0.
			addColumn(db, "book", "istryread" , "DEFAULT 0");
			
			// get all books
			// use recent update way to sort
			ArrayList bookList= new ArrayList();
			
			// All rows are read, with no type or online filter, so every row gets its sort keys
			// filled.
			Cursor cursor = db.query("book", BOOK_COLUMNS,
					null, null, null, null, BOOK_COLUMNS[9] + " " + "desc");
			
			
			if (cursor != null) {
				// move to the first line
				cursor.moveToFirst();
			}
			
			// got the book info
			while ((cursor != null) && 
					(cursor.getCount() != 0) && 
					(!cursor.isAfterLast())) {
				
				// add the book info to book list
				bookList.add(cursorToBook(cursor));
				
				// next one
				cursor.moveToNext();
			}
			
			// close
			cursor.close();
				
			// update all books with namesortkey
			Iterator bookItor = bookList.iterator();
			
			// Each row is rewritten through updateOneBook. This writes the computed sort keys, but
			// it also resets updatetime to the current time and forces type to 0 unless it was 1.
			while (bookItor.hasNext()) {
				// update book
				updateOneBook(db, (LocalBook) bookItor.next());
			}
		}
	}

	/**
	 * update book information to db.
	 * 
	 * @param    book  
	 * @return   always true
	 */	
	public synchronized boolean updateOneBook(SQLiteDatabase db, LocalBook book) {
		
		// Failures are only logged. The caller always gets true, whether or not a row changed.
		try {
			
			ContentValues cv = new ContentValues();
			
			// name
			cv.put(BOOK_COLUMNS[1], book.getTitle());
			
			// icon path
			cv.put(BOOK_COLUMNS[2], book.getLocalPath());
			
			// author
			cv.put(BOOK_COLUMNS[3], book.getAuthor());
			
			// summary
			cv.put(BOOK_COLUMNS[4], book.getDescription());
			
			// format
			cv.put(BOOK_COLUMNS[5], book.getCategory());
			
			// size
			cv.put(BOOK_COLUMNS[6], book.getSize());
			
			// encoding
			cv.put(BOOK_COLUMNS[7], book.getEncoding());
			
			// update chapters
			cv.put(BOOK_COLUMNS[8], book.getWordCount());
			
			// update time
			cv.put(BOOK_COLUMNS[9], System.currentTimeMillis());

			// salesmode
			cv.put(BOOK_COLUMNS[11], book.getSalesMode());
			
			// online
			cv.put(BOOK_COLUMNS[12], book.getBookStatus());
			
			// firstchapter
			cv.put(BOOK_COLUMNS[13], book.getProgress());
			
			// downloadtype
			cv.put(BOOK_COLUMNS[14], book.getCacheFlag());
			
			// type
			if (book.getDeleteFlag() == 1) {
				// Type is stored as 1 only when it is 1; every other value is stored as 0.
				cv.put(BOOK_COLUMNS[10], book.getDeleteFlag());
			} else {
				cv.put(BOOK_COLUMNS[10], 0);
			}
			// namesortkey
			cv.put(BOOK_COLUMNS[15], book.getNameSortKey());
			// authorsortKey
			cv.put(BOOK_COLUMNS[16], book.getAuthorSortKey());
			
			//istryread
			cv.put(BOOK_COLUMNS[17], book.getScore());
			
			// The result is the count of changed rows, 0 when no row has this bookid. It is not a
			// row id.
			int rowId = db.update("book", cv, BOOK_COLUMNS[0] + "=?",
					new String[] {String.valueOf(book.getBookId())});
			logger.info("BookDao updateOneBook rowId = "+rowId);
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("updateOneBook exception="+e);
		}
		
		return true;
	}

	/**
	 * insert book information into db, unless a book
	 * with the same id is already stored.
	 * 
	 * @param  book 
	 * @return false if the insert failed
	 */
	@Override
	public synchronized boolean addBook(LocalBook book) {
		
		SQLiteDatabase db = null;
		boolean success = true;		//success
		
		try {
			String bookid=book.getBookId();
			// Acts as an insert guarded by a lookup. getBook opens and closes its own
			// database and drops the helper, so ensureHelper below builds a new one. Re-entering
			// this object's lock is allowed because Java monitors are reentrant.
			if (getBook(bookid)==null) {
				ReaderLog.getInstance(BookDao.class.toString()).info("start to insert book<"+bookid+"> into book db.");
				// get a helper
				ensureHelper();
				
				// get a writable db
				db = dbHelper.getWritableDatabase();
				
				// begin a transaction
				db.beginTransaction();
				
				// insert the book info.
				String sql = "INSERT INTO "
						+ "book" + " "
						+ "("
						+ BOOK_COLUMNS[0] + ", "
						+ BOOK_COLUMNS[1] + ", "
						+ BOOK_COLUMNS[2] + ", "
						+ BOOK_COLUMNS[3] + ", "
						+ BOOK_COLUMNS[4] + ", "
						+ BOOK_COLUMNS[5] + ", "
						+ BOOK_COLUMNS[6] + ", "
						+BOOK_COLUMNS[7] + ", "
						+BOOK_COLUMNS[8] + ", "
						+BOOK_COLUMNS[9] + ", "
						+BOOK_COLUMNS[10] + ", "
						+BOOK_COLUMNS[11] + ", "
						+BOOK_COLUMNS[12] + ", "
						+BOOK_COLUMNS[13] + ", "
						+BOOK_COLUMNS[14] + ", "
						+BOOK_COLUMNS[15] + ", "
						+BOOK_COLUMNS[16] + ", "
						+BOOK_COLUMNS[17]
						+ ")"
						+ " "
						
						+ "VALUES"
						+ " "
						+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				// Parameter n binds BOOK_COLUMNS[n - 1]. For example, bookid is parameter 1 and
				// istryread is parameter 18.
				SQLiteStatement statement = db.compileStatement(sql);
						
				// bookid
				StatementBinder.bindString(statement, 1, book.getBookId());
				
				// name
				StatementBinder.bindString(statement, 2, book.getTitle());
				
				// icon path
				StatementBinder.bindString(statement, 3, book.getLocalPath());
				
				// author
				StatementBinder.bindString(statement, 4, book.getAuthor());
				
				// summary
				StatementBinder.bindString(statement, 5, book.getDescription());
				
				// format
				StatementBinder.bindString(statement, 6, book.getCategory());
				
				// size
				StatementBinder.bindLong(statement, 7, book.getSize());
				
				// encoding
				StatementBinder.bindString(statement, 8, book.getEncoding());
				
				// update chapters
				StatementBinder.bindLong(statement, 9, book.getWordCount());
				
				// update time
				StatementBinder.bindLong(statement, 10, System.currentTimeMillis());

				// type
				if (book.getDeleteFlag() == 1) {
					// Same rule as the update paths: type 1 is kept, anything else becomes 0.
					StatementBinder.bindLong(statement, 11, book.getDeleteFlag());
				} else {
					StatementBinder.bindLong(statement, 11, 0);
				}

				// salesmode
				StatementBinder.bindLong(statement, 12, book.getSalesMode());
				
				//online
				StatementBinder.bindLong(statement, 13, book.getBookStatus());
				
				//firstchapter
				StatementBinder.bindLong(statement, 14, book.getProgress());
				
				//downloadtype
				long downloadtype = 0;
				// downloadtype is normalised to 0 or 1. Any value other than 1 is stored as 0.
				if (book.getCacheFlag() == 1) {
					downloadtype = 1;
				}
				StatementBinder.bindLong(statement, 15, downloadtype);
				
				// sortkey for bookname
				StatementBinder.bindString(statement, 16, SortKeyHelper.getInstance().toSortKey(book.getTitle()));

				//sort key for author name
				StatementBinder.bindString(statement, 17, SortKeyHelper.getInstance().toSortKey(book.getAuthor()));
				
				//istryread
				StatementBinder.bindLong(statement, 18, book.getScore());
				
				long rowId = statement.executeInsert();
				// executeInsert returns -1 when the row was not inserted.
				if(rowId < 0){
					success = false;
				}
				// set the transaction to success 
				// flag. otherwise, the transaction
				// will be rollback.
				db.setTransactionSuccessful();
				
				logger.info("addOneBook ok" + "--rowid=" + rowId);
				// Returning inside try still runs finally, which ends the transaction and closes
				// the database.
				return success;
			}else{
				ReaderLog.getInstance(BookDao.class.toString()).error("book<"+book.getTitle()+"> has been inserted.");
				// An already stored id counts as success, and nothing is written.
				return true;

			}
			
		} catch (Exception e) {
			
			logger.info("addOneBook exception=" + e);
			
			e.printStackTrace();
			
		} finally {
			
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			
			// release helper
			releaseHelper();
		}
		// Reached only after an exception, which is logged and not rethrown.
		return false;
		
	}
	

	// read the ids of all non-local books, most recently updated first.
	@Override
	public synchronized ArrayList getBookIds() {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		// create a list to 
		// save the book ids.
		ArrayList bookList= new ArrayList();
		
		try {
			
			// get the helper
			ensureHelper();
			
			// get a reader db instance
			db = dbHelper.getReadableDatabase();
			
			// start a transaction
			db.beginTransaction();

			// Type 0 rows that are not local books (online != 2), newest updatetime first.
			String where = BOOK_COLUMNS[10] + "=0" + " and " + BOOK_COLUMNS[12] + "!=2";
			
			// Only bookid is fetched, so the list holds id Strings, not LocalBook objects.
			cursor = db.query("book", new String[]{BOOK_COLUMNS[0]}, where, null, null, null,
					BOOK_COLUMNS[9] + " " + "desc");
			
			
			if (cursor != null) {
				// move to the first line
				cursor.moveToFirst();
			}
			
			// got the book ids
			while ((cursor != null) && 
					(cursor.getCount() != 0) && 
					(!cursor.isAfterLast())) {
				
				// add the book id to the list
				bookList.add(cursor.getString(cursor.getColumnIndex(BOOK_COLUMNS[0])));
				cursor.moveToNext();
			}
			
			// set the transaction to success 
			// flag. otherwise, the transaction
			// will be rollback.
			db.setTransactionSuccessful();

			
			logger.info("getBookidList--finish=");
			
		} catch (Exception e) {
			
			// throw the exception.
			System.out.print(e.toString());
			logger.infoWithStack("getBookidList--exception=",e);
			throw new SQLiteException(e.toString());
			
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			// release helper
			releaseHelper();
		}
		// return the book list.
		return bookList;
	}
	
	

/**
 * list the local books (online = 2) of type 0, ordered by the given column.
 * @param sortType index of the column to order by
 * @return
 */
@Override
public synchronized ArrayList getLocalBooks(int sortType) {
	
	SQLiteDatabase db = null;
	Cursor cursor = null;
	
	logger.info("getLocalBookList--start");
	
	// create a book list to 
	// save the books.
	ArrayList bookList= new ArrayList();
	
	// define the sort way
	String sortstr = "";
	if (Constants.bookSortType == 9) {
		sortstr = "desc";
	}
	try {
		
		// get the helper
		ensureHelper();
		
		// get a reader db instance
		db = dbHelper.getReadableDatabase();
		
		// start a transaction
		db.beginTransaction();
		
		String orderby = BOOK_COLUMNS[sortType] + " " + sortstr;
		// Same type filter as queryBooks, restricted further to local books.
		String where = BOOK_COLUMNS[10] + " = 0" + " and "
				+ BOOK_COLUMNS[12] + " = 2";  // local book when online = 2
		
		cursor = db.query("book", BOOK_COLUMNS, where, null, null, null, orderby);
		
		if (cursor != null) {
			// move to the first line
			cursor.moveToFirst();
			// got the book info
			while ((cursor != null) && 
					(cursor.getCount() != 0) && 
					(!cursor.isAfterLast())) {
				
				// add the book info to book list
				bookList.add(cursorToBook(cursor));
				
				// next one
				cursor.moveToNext();
			}			
		}
		
		// set the transaction to success 
		// flag. otherwise, the transaction
		// will be rollback.
		db.setTransactionSuccessful();
		
		// This logs the whole list contents, not just its size.
		logger.info("getLocalBookList--end--size="+bookList);
		
	} catch (Exception e) {
		
		e.printStackTrace();
		logger.infoWithStack("getLocalBookList--exception=", e);
		throw new SQLiteException(e.toString());
		
	} finally {
		if (db != null) {
			db.endTransaction();
			db.close();
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// release helper
		releaseHelper();
	}
	
	
	return bookList;
}

/**
 * list the non-local books (online != 2) of type 0, ordered by the given column.
 * @param sortType index of the column to order by
 * @return
 */
@Override
public synchronized ArrayList getShelfBooks(int sortType) {
	
	SQLiteDatabase db = null;
	Cursor cursor = null;
	
	logger.info("getNonLocalBookList--start");
	
	// create a book list to 
	// save the books.
	ArrayList bookList= new ArrayList();
	
	// define the sort way
	String sortstr = "";
	if (Constants.bookSortType == 9) {
		sortstr = "desc";
	}
	
	try {
		
		// get the helper
		ensureHelper();
		
		// get a reader db instance
		db = dbHelper.getReadableDatabase();
		// Same sortType range and direction rule as queryBooks.
		String orderby = BOOK_COLUMNS[sortType] + " " + sortstr;
		
		// start a transaction
		db.beginTransaction();
		
		String where = BOOK_COLUMNS[10] + " = 0" + " and " //type column
				+ BOOK_COLUMNS[12] + " != 2";  //not a local book
	
		cursor = db.query("book", BOOK_COLUMNS, where, null, null, null, orderby);
		
		// query the book database  and move cursor
		if (cursor != null) {			
			// move to the first line
			cursor.moveToFirst();
			
			// got the book info
			while ((cursor != null) && 
					(cursor.getCount() != 0) && 
					(!cursor.isAfterLast())) {
				
				// add the book info to book list
				bookList.add(cursorToBook(cursor));
				
				// next one
				cursor.moveToNext();
			}
			
		}
		
		// set the transaction to success 
		// flag. otherwise, the transaction
		// will be rollback.
		db.setTransactionSuccessful();

		
		logger.info("getNonLocalBookList--end--size-="+bookList);
		
	} catch (Exception e) {
		
		e.printStackTrace();
		logger.infoWithStack("getNonLocalBookList--exception=", e);
		throw new SQLiteException(e.toString());
		
	} finally {
		if (db != null) {
			db.endTransaction();
			db.close();
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// release helper
		releaseHelper();
	}
	
	
	return bookList;
}


	/**
	 * Updates the existing row with this bookid; no row is inserted when none matches. Unlike
	 * updateOneBook, iconpath is not written, and the database is opened and closed here.
	 */
	@Override
	public  synchronized boolean updateBook(LocalBook book){
		
		SQLiteDatabase db = null;
		
		
		
		try {		
				// get a helper
				ensureHelper();
				
				// get a writable db
				db = dbHelper.getWritableDatabase();
				
				// begin a transaction
				db.beginTransaction();
				
				ContentValues cv = new ContentValues();
				
				// name
				cv.put(BOOK_COLUMNS[1], book.getTitle());
				
				// author
				cv.put(BOOK_COLUMNS[3], book.getAuthor());
				
				// summary
				cv.put(BOOK_COLUMNS[4], book.getDescription());
				
				// format
				cv.put(BOOK_COLUMNS[5], book.getCategory());
				
				// size
				cv.put(BOOK_COLUMNS[6], book.getSize());
				
				// encoding
				cv.put(BOOK_COLUMNS[7], book.getEncoding());
				
				// update chapters
				cv.put(BOOK_COLUMNS[8], book.getWordCount());
				
				// update time
				cv.put(BOOK_COLUMNS[9], System.currentTimeMillis());

				// salesmode
				cv.put(BOOK_COLUMNS[11], book.getSalesMode());
				
				// online
				cv.put(BOOK_COLUMNS[12], book.getBookStatus());
				
				// firstchapter
				cv.put(BOOK_COLUMNS[13], book.getProgress());
				
				// downloadtype
				cv.put(BOOK_COLUMNS[14], book.getCacheFlag());
				
				// type
				if (book.getDeleteFlag() == 1) {
					cv.put(BOOK_COLUMNS[10], book.getDeleteFlag());
				} else {
					cv.put(BOOK_COLUMNS[10], 0);
				}
				// namesortkey
				cv.put(BOOK_COLUMNS[15], book.getNameSortKey());
				// authorsortKey
				cv.put(BOOK_COLUMNS[16], book.getAuthorSortKey());
				
				//istryread
				cv.put(BOOK_COLUMNS[17], book.getScore());
				
				boolean result=true;
				int rowId = db.update("book", cv, BOOK_COLUMNS[0] + "=?",
						new String[] {String.valueOf(book.getBookId())});
				// update returns the count of changed rows. A bookid with no row gives 0, and the
				// result is still true.
				if(rowId < 0){
					result = false;
				}

				// set the transaction to success 
				// flag. otherwise, the transaction
				// will be rollback.
				db.setTransactionSuccessful();
				
				logger.info("BookDao updateOneBook rowId = "+rowId);
				return result;
				
			
		} catch (Exception e) {
			
			e.printStackTrace();
			logger.info("updateOneBook exception="+e);
		}finally{
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			
			// release helper
			releaseHelper();
		}
		
		
		// Reached only after an exception, which is logged and not rethrown.
		return false;
	
	}
	
	
	
}
