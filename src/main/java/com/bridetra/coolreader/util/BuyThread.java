/*
 * Background thread for one purchase: it resets the SMS status, runs BuyUtil.process with its
 * type, and posts the returned string as MSG_PROCESSING_DONE.
 */
package com.bridetra.coolreader.util;

import android.os.Message;

class BuyThread extends Thread {
	final BuyUtil owner;
	final byte type;

	BuyThread(BuyUtil outer, byte type) {
		super();
		this.owner = outer;
		this.type = type;
	}

	public void run() {
		String result = owner.pendingResult;
		// The status is reset so a value left by an earlier purchase cannot end this one's
		// polling.
		owner.smsStatus = BuyUtil.STATUS_NONE;
		result = owner.process(type);
		Message msg = owner.messageHandler.obtainMessage(BuyHandler.MSG_PROCESSING_DONE, result);
		owner.messageHandler.sendMessage(msg);
	}
}
