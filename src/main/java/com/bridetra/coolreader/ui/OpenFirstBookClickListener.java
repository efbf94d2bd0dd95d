/*
 * Opens the first book the book DAO returns under the current sort order. It initializes the book
 * in BookManager and stores it as the application's local book. It then opens the book with
 * BookLauncher, or finishes the activity if ReaderUtils reports the book empty.
 */
package com.bridetra.coolreader.ui;

import android.view.View;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.util.BookLauncher;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.List;

class OpenFirstBookClickListener implements View.OnClickListener {

    final StartActivity activity;

    OpenFirstBookClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        List<LocalBook> books = DaoManager.getBookDao().queryBooks(Constants.bookSortType);
        // Expects at least one stored book; on an empty list, get(0) throws
        // IndexOutOfBoundsException.
        LocalBook book = books.get(0);
        BookManager.getInstance().initOneBook(book);
        ReaderApplication.getInstance().setLocalBook(book);
        if (ReaderUtils.isEmptyObject(book)) {
            this.activity.finish();
        } else {
            BookLauncher.openBook(this.activity, book, true);
        }
    }
}
