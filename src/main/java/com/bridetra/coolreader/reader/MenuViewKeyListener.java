/*
 * Closes the popup menu when Menu or Back is pressed while it shows. Unlike other listeners, it
 * leaves the focusable flag unchanged.
 */
package com.bridetra.coolreader.reader;

import android.view.KeyEvent;
import android.view.View;

class MenuViewKeyListener implements View.OnKeyListener {
	
	final BookView bookView;
	
	MenuViewKeyListener(BookView bookView) {
		this.bookView = bookView;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		bookView.logger.debug("mMenuView.setOnKeyListener keyCode=" + keyCode
				+ ";mMenuPopWindow.isShowing()=" + bookView.popupMenu.isShowing());
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
				bookView.popupMenu.dismiss();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
				bookView.popupMenu.dismiss();
			}
		}
		// False is returned even after closing the popup, so the key goes on to default handling.
		return false;
	}

}
