/*
 * Opens a book off the UI thread. onPreExecute broadcasts message 0 through ReadEventDispatcher,
 * doInBackground passes the parameters to checkBook, and onPostExecute broadcasts the resulting
 * code (1 opened, 2 otherwise). Both broadcasts carry time 0.
 */
package com.bridetra.coolreader.reader.model;

import android.os.AsyncTask;

import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.BookViewController;

public class BookCheckTask extends AsyncTask {
	
	private ReaderLog log = ReaderLog.getInstance(BookCheckTask.class.getName());
	
	/**
	 * Only params[0] is read. Type 1 asks BookViewController to open its book at its chapter; any
	 * other type, or a failed open, keeps the default 2. An empty array throws before anything is
	 * checked.
	 */
	protected Integer checkBook(CheckParams... params) {
		int ret = 2;
		switch (params[0].type) {
		case 1:
			if (BookViewController.getInstance().openBook(params[0].book, params[0].chapter)) {
				ret = 1;
			}
			break;
		default:
			break;
		}
		return ret;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs the array given to execute to be a CheckParams[] at runtime. Separate
		// objects passed as varargs arrive in an Object[], and the cast then throws.
		return checkBook((CheckParams[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
	
	@Override
	protected void onPreExecute() {
		log.debug("onPreExecute");
		ReadEventDispatcher.getInstance().notifyListeners(0, 0);
	}
	
	protected void handleResult(Integer result) {
		log.debug("onPostExecute");
		ReadEventDispatcher.getInstance().notifyListeners(result.intValue(), 0);
	}
}
