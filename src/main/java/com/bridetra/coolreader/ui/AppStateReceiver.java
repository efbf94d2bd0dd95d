/*
 * Reacts to broadcasts on behalf of StartActivity, writing into its views, handler and dialog
 * fields. On the app-started action it fills the book labels and triggers device activation. It
 * then either downloads the first chapter's .dat file or, once the book is marked loaded, checks
 * for the current chapter's .txt file and either schedules handler message 0 after 1.5 seconds or
 * starts the background task. Added or removed broadcasts for the client's package set the
 * application's initialized flag and refresh the open dialog's compatibility text.
 */
package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridetra.coolreader.BookInfo;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.worker.DownloadManager;
import com.bridetra.coolreader.worker.DownloadTask;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;

import java.io.File;

class AppStateReceiver extends BroadcastReceiver {

    final StartActivity activity;

    AppStateReceiver(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ReaderLog.getInstance("").info(">> BROADCAST >> " + action + " received @ StartActivity.");
        if (action != null && action.equals("com.bridetra.coolreader.APP_STARTED")) {
            BookManager.getInstance();
            BookInfo book = ReaderApplication.getInstance().getBook();
            // Null book fields are shown as empty text instead of being passed to setText.
            activity.bookNameText.setText(book.bookName == null ? "" : book.bookName);
            activity.authorText.setText(book.author == null ? "" : book.author);
            activity.infoText.setText(book.sizeText == null ? "" : book.sizeText);
            this.activity.sendDeviceActivation();
            // StartHandler calls saveBookLoaded on message 7200010, which is the code posted with
            // the download below.
            if (!ReaderApplication.getInstance().restoreBookLoaded()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                String bookId = ReaderApplication.getInstance().getBook().bookId;
                String bookDir = BookManager.bookstorePath + bookId;
                // The task fetches <firstChapter>.dat into <bookstorePath><bookId>. With
                // firstChapter 3 and bookId "12" that is "3.dat" in the "12" folder under
                // bookstorePath.
                DownloadTask task = new DownloadTask(bookId, 0,
                        String.format("%d.dat", ReaderApplication.getInstance().getBook().firstChapter), bookDir, true);
                downloadManager.post(this.activity.handler, (byte) 1, 7200010, task);
            } else {
                // rp is null when no reading position is stored, and the path then falls back to
                // firstChapter.
                ReadPosition rp = DaoManager.getRecordDao().getRecord(book.bookId);
                if (BookManager.bookstorePath == null || BookManager.bookstorePath.length() <= 0) {
                    BookManager.getInstance();
                }
                String chapterPath = "";
                // Path is <bookstorePath><bookId>/<n>.txt, where n is the saved chapter order, or
                // firstChapter when no position is recorded. For example, bookId "12" with
                // chapter 5 gives ".../12/5.txt".
                if (rp == null) {
                    chapterPath = BookManager.bookstorePath + book.bookId + "/" + book.firstChapter + ".txt";
                } else {
                    chapterPath = BookManager.bookstorePath + book.bookId + "/" + rp.getChapterOrder() + ".txt";
                }
                File chapterFile = new File(chapterPath);
                // An existing chapter file lets launch finish through message 0 after 1500 ms;
                // otherwise the activity's background task runs instead.
                if (chapterFile.exists()) {
                    this.activity.handler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    this.activity.startBackgroundTask();
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String data = intent.getDataString();
            // The data string has the form package:<name>, so cutting the eight-character prefix
            // leaves the bare package name.
            String packageName = data.substring("package:".length());
            ReaderLog.getInstance("").info(">> ReaderApplication >> package added: " + packageName);
            // Only the client's package name changes the initialized flag and the text of an
            // open dialog.
            if ("com.bridetra.coolreader".equals(packageName)) {
                ReaderApplication.getInstance().setInitialized(true);
                // The text is refreshed only while the dialog is showing; exitDialog is set by
                // StartDialogClickListener and cleared by DialogDismissListener.
                if (this.activity.exitDialog != null && this.activity.exitDialog.isShowing()) {
                    String appName = this.activity.getText(R.string.app_name).toString();
                    String message = this.activity.getText(R.string.text_compatible_yes).toString() + appName;
                    ((TextView) this.activity.exitDialog.findViewById(R.id.info)).setText(message);
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String data = intent.getDataString();
            String packageName = data.substring("package:".length());
            ReaderLog.getInstance("").info(">> ReaderApplication >> package removed: " + packageName);
            if ("com.bridetra.coolreader".equals(packageName)) {
                ReaderApplication.getInstance().setInitialized(false);
                if (this.activity.exitDialog != null && this.activity.exitDialog.isShowing()) {
                    String appName = this.activity.getText(R.string.app_name).toString();
                    // Mirrors the added branch with the compatible-no text, which is also what
                    // StartDialogClickListener shows when the client is missing.
                    String message = this.activity.getText(R.string.text_compatible_no).toString() + appName;
                    ((TextView) this.activity.exitDialog.findViewById(R.id.info)).setText(message);
                }
            }
        }
    }
}
