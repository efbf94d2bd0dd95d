/*
 * Lets the Back key on the dialog close it, clear the field and finish the reader, the same steps
 * the confirm button runs.
 */
package com.bridetra.coolreader.reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

	final ReaderHandler readerHandler;
	
	DialogKeyListener(ReaderHandler readerHandler){
		this.readerHandler = readerHandler;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			readerHandler.bookView.progressDialog.dismiss();
			readerHandler.bookView.progressDialog = null;
			readerHandler.bookView.releaseAndFinish();
		}
		// Returning false leaves the key unconsumed, so the dialog's default key handling still
		// runs.
		return false;
	}

}
