/*
 * Copies the bundled asset book/bookinfo.txt on a background thread to
 * .onebook/coolreader/book/bookinfo.txt under external storage.
 */
package com.bridetra.coolreader.ui;

import android.os.Environment;

import com.bridetra.coolreader.util.BookManager;

import java.io.File;

class BookInfoWriterThread extends Thread {

    final StartActivity activity;

    BookInfoWriterThread(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".onebook" + File.separator + "coolreader";
        String bookDir = rootPath + File.separator + "book";
        String infoFile = bookDir + File.separator + "bookinfo.txt";
        // The directory is created before the write because the target file lives inside it.
        BookManager.getInstance().makeDir(bookDir);
        BookManager.getInstance().writeAssetToFile(infoFile, "book" + File.separator + "bookinfo.txt");
    }
}
