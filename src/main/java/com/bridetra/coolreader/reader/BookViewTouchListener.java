/*
 * Touch listener that hides the book view's guide image on any touch event and consumes that
 * event.
 */
package com.bridetra.coolreader.reader;

import android.view.MotionEvent;
import android.view.View;

class BookViewTouchListener implements View.OnTouchListener {

    final BookView bookView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 隐藏引导图
        bookView.guideImage.setVisibility(View.GONE);
        // Returning true consumes every touch, so no other touch handling on this view sees it.
        return true;
    }

    BookViewTouchListener(BookView bookview) {
        bookView = bookview;
    }
}
