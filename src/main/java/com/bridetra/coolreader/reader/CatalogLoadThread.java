/*
 * Loads the chapter list off the main thread into the activity, then posts code 16777130 after 800
 * ms so the handler refreshes the list.
 */
package com.bridetra.coolreader.reader;

class CatalogLoadThread extends Thread  {
    final CatalogActivity activity;
    final String bookId;
    CatalogLoadThread(CatalogActivity ac, String bookId) {
        activity = ac;
        this.bookId = bookId; 
    }

    public void run() {
        activity.chapterList = activity.loadChapters(bookId);
        activity.handler.sendEmptyMessageDelayed(16777130, 800);
    }
}
