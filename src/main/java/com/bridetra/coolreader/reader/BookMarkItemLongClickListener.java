/*
 * Opens a yes/no confirmation dialog when a bookmark row is long-pressed. The Yes button gets a
 * BookMarkDeleteListener bound to that row's ReadPosition, and the No button gets a
 * BookMarkCancelListener. Both keep this listener so they can reach the activity's list and
 * adapter.
 */
package com.bridetra.coolreader.reader;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.entity.ReadPosition;

/**
 * 长按ListView项目
 */
class BookMarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookMarkActivity activity;

    BookMarkItemLongClickListener(BookMarkActivity ac) {
        activity = ac;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The bookmark object is captured now, so the dialog acts on the row that was pressed even
        // if the user answers later.
        final ReadPosition bookMark = (ReadPosition) activity.bookmarks
                .get(position);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reader_delete_book_mark)
                .setPositiveButton(android.R.string.yes,
                        new BookMarkDeleteListener(this, bookMark))
                .setNegativeButton(android.R.string.no,
                        new BookMarkCancelListener(this)).create().show();
        // The long press is consumed, so the release does not also click the row.
        return true;
    }
}
