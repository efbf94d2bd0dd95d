/*
 * Swallows every key on the loading dialog by returning true, so back and other keys cannot close
 * the dialog that showLoading opens.
 */
package com.bridetra.coolreader.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements android.content.DialogInterface.OnKeyListener {
	final DialogManager manager;

	ConsumeKeyListener(DialogManager manager) {
		this.manager = manager;

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
