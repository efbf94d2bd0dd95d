/*
 * Bound to the purchase dialog's close icon: it dismisses the dialog and may post one empty
 * message, chosen by the order ID and the position.
 */
package com.bridetra.coolreader.download;

import android.os.Handler;
import android.view.View;

import com.bridetra.coolreader.util.ReaderUtils;

class PurchaseCancelClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Handler handler;

	final String orderID;

	final int position;

	PurchaseCancelClickListener(DialogManager manager, String orderID, int position,
			Handler handler) {
		this.manager = manager;
		this.orderID = orderID;
		this.position = position;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		manager.purchaseDialog.dismiss();
		// Sends 200 only for an empty orderID with position 1, and 300 only when a handler exists
		// with position 3. Position 2, or any other value, sends nothing.
		if (ReaderUtils.isEmptyString(orderID)
				&& position == 1)
			handler.sendEmptyMessage(200);
		if (!ReaderUtils.isEmptyObject(handler)
				&& position == 3)
			handler.sendEmptyMessage(300);
	}
}
