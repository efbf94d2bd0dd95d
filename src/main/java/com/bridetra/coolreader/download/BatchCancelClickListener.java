/*
 * Closes the batch dialog from its close icon. Depending on the order ID and the position the
 * dialog was opened with, it may post one empty message to the caller's handler.
 */
package com.bridetra.coolreader.download;

import android.os.Handler;
import android.view.View;

import com.bridetra.coolreader.util.ReaderUtils;

class BatchCancelClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Handler handler;

	final String orderID;

	final int position;

	BatchCancelClickListener(DialogManager manager, String orderID, int position,
			Handler handler) {
		this.manager = manager;
		this.orderID = orderID;
		this.position = position;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		manager.batchDialog.dismiss();
		// Code 200 needs an empty orderID and position 1; code 300 needs a handler and position 3.
		// With orderID empty and position 2, nothing is sent and the dialog just closes.
		if (ReaderUtils.isEmptyString(orderID)
				&& position == 1)
			handler.sendEmptyMessage(200);
		if (!ReaderUtils.isEmptyObject(handler)
				&& position == 3)
			handler.sendEmptyMessage(300);
	}
}
