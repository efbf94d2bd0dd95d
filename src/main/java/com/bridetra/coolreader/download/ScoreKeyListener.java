/*
 * Handles keys on the score dialog. Back dismisses and clears scoreDialog, and if finishActivity
 * is true it also closes the BookViewController and finishes a BookView context.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.ui.BookViewController;

class ScoreKeyListener implements android.content.DialogInterface.OnKeyListener {
	final DialogManager manager;

	final Context context;

	final boolean finishActivity;

	ScoreKeyListener(DialogManager manager, boolean finishActivity,
			Context context) {
		this.manager = manager;
		this.finishActivity = finishActivity;
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			manager.scoreDialog.dismiss();
			manager.scoreDialog = null;
			// finishActivity is the value given to showScoreDialog; when it is false, back only
			// closes the dialog.
			if (finishActivity) {
				BookViewController.getInstance().close();
				if (context instanceof BookView) {
					((BookView) context).finish();
				}
			}
		}
		// Every key returns false, so the dialog still processes it.
		return false;
	}
}
