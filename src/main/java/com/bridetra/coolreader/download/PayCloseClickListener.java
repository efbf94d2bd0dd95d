/*
 * Bound to the pay dialog's close icon: it dismisses and clears payDialog, closes the shared
 * BookViewController, and finishes the activity when the context is a BookView.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.view.View;

import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.ui.BookViewController;

class PayCloseClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Context context;

	PayCloseClickListener(DialogManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		manager.payDialog.dismiss();
		manager.payDialog = null;

		// This runs whatever finishActivity was passed to showPayDialog; only the back-key path
		// checks that flag.
		BookViewController.getInstance().close();
		if (context instanceof BookView) {
			((BookView) context).finish();
		}
	}
}
