package com.bridetra.coolreader.reader;

/**
 * Loads the chapter list off the main thread.
 */
class CatalogLoadThread extends Thread  {
    final CatalogActivity activity;
    final String chapterName;
    CatalogLoadThread(CatalogActivity ac, String chapterName) {
        activity = ac;
        this.chapterName = chapterName; 
    }

    public void run() {
        activity.chapterList = activity.loadChapters(chapterName);
        // The refresh is posted to the handler 800 ms later, so the adapter is only touched on the
        // handler's thread.
        activity.handler.sendEmptyMessageDelayed(16777130, 800);
    }
}
