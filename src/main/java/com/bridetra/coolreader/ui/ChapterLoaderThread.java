package com.bridetra.coolreader.ui;

import android.os.Message;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BookZipExtractor;

/**
 * 恢复章节数据并通知界面的线程
 */
class ChapterLoaderThread extends Thread {

    final StartActivity activity;

    ChapterLoaderThread(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends 255 before and 238 after extracting, so the handler shows and then hides the progress
     * dialog. It then posts 210 with arg1 1 and the bookmark as obj.
     */
    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(255);
        String bookId = ReaderApplication.getInstance().getBook().bookId;
        // The saved read position's chapter order is the chapter index; with no saved position the
        // first chapter is used, as AppStateReceiver does.
        ReadPosition rp = DaoManager.getRecordDao().getRecord(bookId);
        int index = rp == null ? ReaderApplication.getInstance().getBook().firstChapter : Integer.valueOf(rp.getChapterOrder());
        // The value from getChapterPrice is passed to the extractor as the zip pack index.
        int zipIndex = ReaderApplication.getInstance().getBook().getChapterPrice(index);
        BookZipExtractor.getInstance(this.activity).prepareChapterFile(bookId, zipIndex, String.format("%d.dat", index), BookManager.bookstorePath + bookId);
        this.activity.handler.sendEmptyMessage(238);
        BookEntity bookMark = DaoManager.getChapterDao().getChapterByOrder(bookId, String.valueOf(index));
        Message m = this.activity.handler.obtainMessage();
        m.what = 210;
        m.arg1 = 1;
        m.obj = bookMark;
        this.activity.handler.sendMessage(m);
    }
}
