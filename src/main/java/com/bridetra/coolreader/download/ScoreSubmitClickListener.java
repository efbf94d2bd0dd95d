/*
 * Bound to the score dialog's close icon: it dismisses and clears scoreDialog. When finishActivity
 * is true, it also closes the BookViewController and finishes the context if that context is a
 * BookView.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.view.View;

import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.ui.BookViewController;

class ScoreSubmitClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Context context;

	final boolean finishActivity;

	ScoreSubmitClickListener(DialogManager manager,
			boolean finishActivity, Context context) {
		this.manager = manager;
		this.finishActivity = finishActivity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		manager.scoreDialog.dismiss();
		manager.scoreDialog = null;
		if (finishActivity) {
			BookViewController.getInstance().close();
			// A context that is not a BookView keeps running even when finishActivity is true;
			// only the controller is closed.
			if (context instanceof BookView) {
				((BookView) context).finish();
			}
		}
	}
}
