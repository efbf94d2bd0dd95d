/*
 * Handles the batch dialog's confirm area: it dismisses that dialog, then opens the purchase
 * dialog with the same handler, order ID, book, list and position, so the batch prompt leads into
 * the purchase prompt.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.bridetra.coolreader.entity.LocalBook;

import java.util.List;

class BatchRetryClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Context context;

	final Handler handler;

	final LocalBook item;

	final String orderID;

	final int position;

	final List items;

	BatchRetryClickListener(DialogManager manager, Context context,
			Handler handler, String orderID, LocalBook item, List items, int position) {
		this.manager = manager;
		this.context = context;
		this.handler = handler;
		this.orderID = orderID;
		this.item = item;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// This dismiss comes first because batchDialog and purchaseDialog are separate fields;
		// without it the batch dialog would stay open behind the new one.
		manager.batchDialog.dismiss();
		DialogManager.getInstance().showPurchaseDialog(context, handler, orderID,
						item, items, position);
	}
}
