/*
 * Closes the dialog when its button layout is tapped, drops the dialog reference, and ends the
 * reader through releaseAndFinish.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

	final ReaderHandler readerHandler;
	
	DialogConfirmClickListener(ReaderHandler readerHandler) {
		this.readerHandler = readerHandler;
	}

	@Override
	public void onClick(View v) {
		readerHandler.bookView.progressDialog.dismiss();
		readerHandler.bookView.progressDialog = null;
		readerHandler.bookView.releaseAndFinish();
	}

}
