/*
 * When the reader's menu popup closes, turns off the content of the book view's inner view and
 * schedules a delayed refresh.
 */
package com.bridetra.coolreader.reader;

import android.widget.PopupWindow;

class MenuPopupDismissListener implements PopupWindow.OnDismissListener {

    final BookView bookView;

    @Override
    public void onDismiss() {
        // Skips the disable step when the inner view is null; the refresh is scheduled either way.
        if (bookView.bookView != null) {
            bookView.bookView.getContent().enabled = false;
        }
        bookView.logger.debug("mMenuPopWindow.setOnDismissListener xxx ");
        bookView.scheduleDelayedRefresh();
    }

    MenuPopupDismissListener(BookView bookview) {
        bookView = bookview;
    }
}
