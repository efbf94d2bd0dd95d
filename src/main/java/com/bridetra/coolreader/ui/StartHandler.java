/*
 * Processes StartActivity's messages. Codes 255 and 238, sent by ChapterLoaderThread, show and
 * then dismiss a loading dialog around chapter restoration. Code 7200010 marks the book as loaded.
 * Both 238 and 7200010 schedule message 0 after 500 ms, which finishes launch by preparing the
 * first local book and revealing the hidden panel and extend button.
 */
package com.bridetra.coolreader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.List;

/**
 * 界面消息处理器
 */
class StartHandler extends Handler {

    final StartActivity activity;

    StartHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            List<LocalBook> books = DaoManager.getBookDao().queryBooks(Constants.bookSortType);
            // Needs at least one stored book; get(0) throws on an empty list.
            LocalBook book = books.get(0);
            // initOneBook's result decides whether the book row is written back. setWordCount(0)
            // changes the in-memory book either way, but it is saved only when initialization
            // returned true.
            boolean initialized = BookManager.getInstance().initOneBook(book);
            ReaderApplication.getInstance().setLocalBook(book);
            ReaderApplication.getInstance().refreshNetworkState();
            book.setWordCount(0);
            if (initialized) {
                DaoManager.getBookDao().updateBook(book);
            }
            this.activity.hiddenPanel.setVisibility(View.VISIBLE);
            this.activity.extendButton.setVisibility(View.VISIBLE);
            ReaderLog.getInstance("").info(">> LAUNCH >> end time: " + System.currentTimeMillis());
        } else if (msg.what == 7200010) {
            ReaderApplication.getInstance().saveBookLoaded();
            this.activity.handler.sendEmptyMessageDelayed(0, 500);
        } else if (msg.what == 255) {
            this.activity.loadingDialog = ReaderUtils.showLoadingDialog(this.activity, "正在恢复章节数据...", null);
            this.activity.loadingDialog.show();
        } else if (msg.what == 238) {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.loadingDialog = null;
            this.activity.handler.sendEmptyMessageDelayed(0, 500);
        }
    }
}
