/*
 * Runs app start-up work on its own thread. It sorts the SIM's operator into
 * ReaderApplication.operatorType, loads the bundled book info into app.book and counts its
 * chapters into app.chapterCount. It then broadcasts an APP_STARTED intent. The operator steps
 * match ReaderApplication.detectOperatorType and write the same shared field, and receivers of the
 * broadcast can expect book and chapterCount to be set by then.
 */
package com.bridetra.coolreader;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.HashMap;

class AppStartThread extends Thread {
	final ReaderApplication app;
	
	AppStartThread(ReaderApplication from) {
		super();
		app = from;
	}
	
	@Override
	public void run() {
		TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		HashMap map = app.buildOperatorMap();
		app.operatorType = 0;
	    
		// The first five characters are taken as the MCC+MNC pair. For example "46001..." is cut
		// to "46001" and maps to 14. A code of five or more characters that is not in the map
		// gives 1. A null or shorter SIM operator falls back to the subscriber id.
		if (operator != null && operator.length() >= 5) {
	    	operator = operator.substring(0, 5);
	    	ReaderLog.getInstance("").info(">> ReaderApplication >> MCCMNC: " + operator);
	    	if (operator != null && operator.length() >= 5) {
	    		Byte type = (Byte) map.get(operator);
	    		if (type == null) {
	    			app.operatorType = 1;
	    		} else {
	    			app.operatorType = type;
	    		}
	    	} else {
	    		app.operatorType = 0;
	    	}
	    } else {
	    	String subscriberId = manager.getSubscriberId();
	    	if (subscriberId != null && subscriberId.length() >= 5) {
	    		subscriberId = subscriberId.substring(0, 5);
		    	ReaderLog.getInstance("").info(">> ReaderApplication >> MCCMNC: " + subscriberId);
		    	if (subscriberId != null && subscriberId.length() >= 5) {
		    		Byte type = (Byte) map.get(subscriberId);
		    		if (type == null) {
		    			app.operatorType = 1;
		    		} else {
		    			app.operatorType = type;
		    		}
		    	} else {
		    		app.operatorType = 0;
		    	}
	    	} else {
	    		app.operatorType = 0;
	    	}
	    }
	    map.clear();
	    
		app.book = app.loadBookInfo();
		// This has to follow the assignment of app.book, because it reads firstChapter and bookId
		// from it.
		app.chapterCount = DaoManager.getChapterDao().countChapters(app.book.firstChapter, app.book.bookId);

		ReaderLog.getInstance("").info(">> BROADCAST >> com.bridetra.coolreader.APP_STARTED from Application");
		Intent broadcast = new Intent("com.bridetra.coolreader.APP_STARTED");
		ReaderApplication.getInstance().sendBroadcast(broadcast);
	}
}
