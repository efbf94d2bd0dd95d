/*
 * Bound to the purchase dialog's confirm button: it dismisses the dialog and, when a handler
 * exists, sends message 112 carrying the order ID, the book and the position.
 */
package com.bridetra.coolreader.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bridetra.coolreader.entity.LocalBook;

class PurchaseConfirmClickListener implements View.OnClickListener {
	final DialogManager manager;

	final LocalBook item;

	final int position;

	final String orderID;

	final Handler handler;

	PurchaseConfirmClickListener(DialogManager manager,
			Handler handler, String orderID, LocalBook item, int position) {
		this.manager = manager;
		this.handler = handler;
		this.orderID = orderID;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		manager.purchaseDialog.dismiss();
		if (null != handler) {
			Bundle bundle = new Bundle();
			// The receiver reads the keys orderid, book and flag; flag carries position.
			bundle.putString("orderid", orderID);
			bundle.putSerializable("book", item);
			bundle.putInt("flag", position);
			// obtainMessage(what, obj) stores the Bundle as msg.obj, not as the message data, so
			// the receiver reads obj rather than getData.
			Message msg = handler.obtainMessage(112, bundle);
			handler.sendMessage(msg);
		}
	}
}
