/*
 * Bound to the pay dialog's confirm area: it dismisses the dialog, clears payDialog, then posts
 * empty message 106 when a handler exists.
 */
package com.bridetra.coolreader.download;

import android.os.Handler;
import android.view.View;

class PayCancelClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Handler handler;

	PayCancelClickListener(DialogManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		manager.payDialog.dismiss();
		// Clearing the field drops the old dialog, so the next showPayDialog finds null and skips
		// its dismiss step.
		manager.payDialog = null;
		if (null != handler)
			handler.sendEmptyMessage(106);
	}
}
