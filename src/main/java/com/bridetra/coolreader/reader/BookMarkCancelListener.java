/*
 * Handles the No button of the bookmark delete dialog. Clicking it does nothing beyond the dialog
 * closing itself.
 */
package com.bridetra.coolreader.reader;

import android.content.DialogInterface;

class BookMarkCancelListener implements DialogInterface.OnClickListener {
    final BookMarkItemLongClickListener parentListener;

    BookMarkCancelListener(BookMarkItemLongClickListener listener) {
        parentListener = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
