/*
 * Handles keys on the pay dialog. Back dismisses and clears payDialog. When finishActivity is set,
 * it also closes the BookViewController and finishes a BookView context. Other keys are left
 * alone.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.ui.BookViewController;

class PayKeyListener implements android.content.DialogInterface.OnKeyListener {
	final DialogManager manager;

	final Context context;

	final boolean finishActivity;

	PayKeyListener(DialogManager manager, boolean finishActivity,
			Context context) {
		this.manager = manager;
		this.finishActivity = finishActivity;
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			manager.payDialog.dismiss();
			manager.payDialog = null;
			if (finishActivity) {
				BookViewController.getInstance().close();
				if (context instanceof BookView) {
					((BookView) context).finish();
				}
			}
		}
		// Returning false leaves every key, back included, to the dialog's default handling as
		// well.
		return false;
	}
}
