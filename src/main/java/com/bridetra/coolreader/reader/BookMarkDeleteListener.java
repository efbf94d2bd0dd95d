/*
 * Handles the Yes button of the bookmark delete dialog. It deletes the bookmark through the shared
 * BookViewController, then drops it from the activity's in-memory list and refreshes the adapter
 * so the row disappears.
 */
package com.bridetra.coolreader.reader;

import android.content.DialogInterface;

import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.ui.BookViewController;

/**
 * 删除书签
 */
class BookMarkDeleteListener implements DialogInterface.OnClickListener {
    final BookMarkItemLongClickListener parentListener;
    final ReadPosition bookMark;

    BookMarkDeleteListener(BookMarkItemLongClickListener listener,
            ReadPosition bookMark) {
        parentListener = listener;
        this.bookMark = bookMark;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        BookViewController.getInstance().deleteBookmark(bookMark);
        // remove matches by equals, so bookmarks must hold this object or an equal one.
        parentListener.activity.bookmarks.remove(bookMark);
        // Without this refresh, the list view keeps showing the removed row.
        parentListener.activity.adapter.notifyDataSetChanged();
    }
}
