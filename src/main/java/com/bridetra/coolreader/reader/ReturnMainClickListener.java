/*
 * Handles the return button. It closes a showing popup menu, then broadcasts the return-main
 * action that ReaderBroadcastReceiver handles by reloading book state and exiting the book.
 */
package com.bridetra.coolreader.reader;

import android.content.Intent;
import android.view.View;

class ReturnMainClickListener implements View.OnClickListener {

	final BookView bookView;

	ReturnMainClickListener(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onClick(View v) {
		if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
			bookView.popupMenu.dismiss();
			bookView.popupMenu.setFocusable(false);
		}
		bookView.sendBroadcast(new Intent("com.bridetra.coolreader.return.main"));
	}

}
