/*
 * Bound to the score dialog's cancel area; like the confirm listener, it dismisses scoreDialog and
 * sets it to null.
 */
package com.bridetra.coolreader.download;

import android.view.View;

class ScoreDetailClickListener implements View.OnClickListener {
	final DialogManager manager;

	ScoreDetailClickListener(DialogManager manager) {
		this.manager = manager;

	}

	@Override
	public void onClick(View v) {
		manager.scoreDialog.dismiss();
		manager.scoreDialog = null;
	}
}
