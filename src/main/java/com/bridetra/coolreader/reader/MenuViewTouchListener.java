/*
 * Closes the popup menu on touch after dismissPopupHook, logs the motion action, and returns false
 * so the touch stays unconsumed.
 */
package com.bridetra.coolreader.reader;

import android.view.MotionEvent;
import android.view.View;

class MenuViewTouchListener implements View.OnTouchListener {

	final BookView bookView;
	
	MenuViewTouchListener(BookView bookView) {
		this.bookView = bookView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		bookView.logger.debug("mMenuView.setOnTouchListener xxx ");
		bookView.dismissPopupHook();
		bookView.popupMenu.dismiss();
		bookView.popupMenu.setFocusable(false);
		final int action = event.getAction();
		bookView.logger.debug("mMenuView.setOnTouchListener getAction=" + action);

		return false;
	}

}
