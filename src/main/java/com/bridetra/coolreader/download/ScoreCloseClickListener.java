/*
 * Bound to the score dialog's confirm area: it dismisses scoreDialog and clears the field, leaving
 * the reader open.
 */
package com.bridetra.coolreader.download;

import android.view.View;

class ScoreCloseClickListener implements View.OnClickListener {
	final DialogManager manager;

	ScoreCloseClickListener(DialogManager manager) {
		this.manager = manager;

	}

	@Override
	public void onClick(View v) {
		manager.scoreDialog.dismiss();
		manager.scoreDialog = null;
	}
}
