/*
 * Lazily builds and caches one DAO of each kind, locking on the provider so concurrent first calls
 * create only one object per type.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;

public class DaoProvider {
	private BookDao bookDao;
	private SqliteUserDao userDao;
	private BookmarkDao recordDao;
	private ChapterDao chapterDao;
	private SqliteImageCacheDao imageCacheDao;

	/**
	 * Package-private, so instances come from code in this package such as DaoManager.
	 */
	DaoProvider() {
	}
	
	/**
	 * The context is used only on the first call; later calls return the cached object whatever
	 * context they pass.
	 */
	public BookStore getBookDao(Context context) {
		synchronized (this) {
			if (bookDao == null)
				bookDao = new BookDao(context);
			return bookDao;
		}
	}

	public UserDao getUserDao(Context context) {
		synchronized (this) {
			if (userDao == null)
				userDao = new SqliteUserDao(context);
			return userDao;
		}
	}

	public RecordDao getRecordDao(Context context) {
		synchronized (this) {
			if (recordDao == null)
				recordDao = new BookmarkDao(context);
			return recordDao;
		}
	}

	public ChapterStore getChapterDao(Context context) {
		synchronized (this) {
			if (chapterDao == null)
				chapterDao = new ChapterDao(context);
			return chapterDao;
		}
	}

	public ImageCacheDao getImageCacheDao(Context context) {
		synchronized (this) {
			if (imageCacheDao == null)
				imageCacheDao = new SqliteImageCacheDao(context);
			return imageCacheDao;
		}
	}
}
