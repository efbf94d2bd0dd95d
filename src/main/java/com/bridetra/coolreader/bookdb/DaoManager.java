/*
 * Gives the app one shared access point to each DAO: the static getters lazily create a single
 * DaoManager, which forwards to its DaoProvider with the application context. Repeated calls
 * return the same DAO objects because DaoProvider caches each one.
 */
package com.bridetra.coolreader.bookdb;

import android.content.Context;

import com.bridetra.coolreader.ReaderApplication;

public final class DaoManager {
	private static final Object lock = new Object();
	private static DaoManager instance;

	private DaoProvider daoProvider = new DaoProvider();
	/**
	 * Read once when the singleton is built, so ReaderApplication.getInstance() must already
	 * return a live application before the first getter call.
	 */
	private Context appContext = ReaderApplication.getInstance()
			.getApplicationContext();

	private DaoManager() {
	}

	public static BookStore getBookDao() {
		return getInstance().provideBookDao();
	}
	
	public static RecordDao getRecordDao() {
		return getInstance().provideRecordDao();
	}
	
	public static ChapterStore getChapterDao() {
		return getInstance().provideChapterDao();
	}
	
	public static ImageCacheDao getImageCacheDao() {
		return getInstance().provideImageCacheDao();
	}

	public static UserDao getUserDao() {
		return getInstance().provideUserDao();
	}
	
	private BookStore provideBookDao() {
		return  daoProvider.getBookDao(appContext);
	}
	
	private RecordDao provideRecordDao() {
		return  daoProvider.getRecordDao(appContext);
	}
	
	private ChapterStore provideChapterDao() {
		return  daoProvider.getChapterDao(appContext);
	}
	
	private ImageCacheDao provideImageCacheDao() {
		return  daoProvider.getImageCacheDao(appContext);
	}
	
	private UserDao provideUserDao() {
		return daoProvider.getUserDao(appContext);
	}

	/**
	 * Every call takes the static lock, so threads calling a getter at the same moment still share
	 * one instance.
	 */
	private static DaoManager getInstance() {
		synchronized (lock) {
			if (instance == null)
				instance = new DaoManager();
			return instance;
		}
	}
}
