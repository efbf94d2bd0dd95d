/*
 * Bound to the order dialog's close icon: it dismisses the dialog and posts empty message 200.
 */
package com.bridetra.coolreader.download;

import android.os.Handler;
import android.view.View;

class OrderRetryClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Handler handler;

	OrderRetryClickListener(DialogManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		manager.orderDialog.dismiss();
		// The handler is used without a null check, so it must be non-null here.
		handler.sendEmptyMessage(200);
	}
}
