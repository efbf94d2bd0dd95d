/*
 * Closes the reader's popup menu when its layout is clicked. It calls the view's dismiss hook
 * first, then dismisses the popup and removes its focus.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

/**
 * 菜单布局点击监听
 */
class BookViewMenuClickListener implements View.OnClickListener {

    final BookView bookView;

    BookViewMenuClickListener(BookView bv) {
        bookView = bv;
    }

    /**
     * 选择这个布局
     */
    @Override
    public void onClick(View view) {
        bookView.logger.debug("mMenuView.setOnClickListener xxx ");
        bookView.dismissPopupHook();
        bookView.popupMenu.dismiss();
        bookView.popupMenu.setFocusable(false);

    }
}
