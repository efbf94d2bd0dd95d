/*
 * Loads the bundled book info on a background thread and stores it in the application's shared
 * book field.
 */
package com.bridetra.coolreader;

class BookLoadThread extends Thread {
	final ReaderApplication app;
	
	BookLoadThread(ReaderApplication from) {
		super();
		app = from;
	}
	
	@Override
	public void run() {
		app.book = app.loadBookInfo();
	}
}
