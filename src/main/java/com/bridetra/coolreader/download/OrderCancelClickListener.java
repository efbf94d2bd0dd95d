/*
 * Handles the order dialog's confirm area: it dismisses the dialog and posts empty message 109
 * only when a handler was given. orderDialog keeps its reference until the next showOrderDialog
 * replaces it.
 */
package com.bridetra.coolreader.download;

import android.os.Handler;
import android.view.View;

class OrderCancelClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Handler handler;

	OrderCancelClickListener(DialogManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		manager.orderDialog.dismiss();
		if (null != handler)
			handler.sendEmptyMessage(109);
	}
}
