/*
 * Key listener for the book view that dismisses the popup menu when the menu or back key arrives
 * while that menu is showing.
 */
package com.bridetra.coolreader.reader;

import android.view.KeyEvent;
import android.view.View;

class BookViewKeyListener implements View.OnKeyListener {

    final BookView bookView;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
                bookView.popupMenu.dismiss();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
                bookView.popupMenu.dismiss();
            }
        }
        // Returning false leaves the key unconsumed, so the default handling still runs after the
        // popup is dismissed.
        return false;
    }

    BookViewKeyListener(BookView bookview) {
        bookView = bookview;
    }
}
