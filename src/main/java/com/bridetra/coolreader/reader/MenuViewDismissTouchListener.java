/*
 * Closes the popup menu on any touch and returns false, so the touched view still receives the
 * event.
 */
package com.bridetra.coolreader.reader;

import android.view.MotionEvent;
import android.view.View;

class MenuViewDismissTouchListener implements View.OnTouchListener {
	
	final BookView bookView;
	
	MenuViewDismissTouchListener(BookView bookView) {
		this.bookView = bookView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		bookView.popupMenu.setFocusable(false);
		bookView.popupMenu.dismiss();
		return false;
	}

}
