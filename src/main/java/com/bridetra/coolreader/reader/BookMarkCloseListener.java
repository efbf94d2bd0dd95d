/*
 * Click listener that closes the bookmark screen it was built with by calling finish on that
 * activity, whatever view was clicked.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

class BookMarkCloseListener implements View.OnClickListener {

    final BookMarkActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    BookMarkCloseListener(BookMarkActivity bookmarkActivity) {
        activity = bookmarkActivity;
    }
}
