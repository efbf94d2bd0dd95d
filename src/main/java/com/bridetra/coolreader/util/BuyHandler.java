/*
 * Runs on the looper of the thread that built it and turns BuyUtil's worker-thread events into UI
 * work. Request messages create or retitle the shared loading dialog and show it. The done message
 * forwards the result to the caller's handler, closes the dialog and clears the worker reference,
 * which lets BuyUtil.startRequest launch a new purchase.
 */
package com.bridetra.coolreader.util;

import android.os.Handler;
import android.os.Message;

import com.bridetra.coolreader.R;

class BuyHandler extends Handler {
	final BuyUtil owner;

	public static final int MSG_PROCESSING_DONE = 0x0f;
	public static final int MSG_ONEBOOK_REQUEST = 0x01;
	public static final int MSG_UNICOM_REQUEST  = 0x02;

	BuyHandler(BuyUtil outer) {
		super();
		this.owner = outer;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_PROCESSING_DONE:
				owner.logger.debug(">> ONEBOOK >> receive message : MSG_PROCESSING_DONE");
				// The result string in msg.obj is reposted to the caller under the code the caller
				// chose, so one handler can tell purchase results apart from its other messages.
				if (null != owner.handler) {
					Message m = owner.handler.obtainMessage(owner.handlerWhat, msg.obj);
					owner.handler.sendMessage(m);
				}
				if (null != owner.loadingDialog) {
					if (owner.loadingDialog.isShowing())
						owner.loadingDialog.dismiss();
					// The dialog is dropped even when it was not showing, so the next request
					// builds a fresh one with the current context.
					owner.loadingDialog = null;
				}
				// Clearing worker here, on the handler thread and not in BuyThread, is what ends
				// the "processing" state seen by startRequest.
				owner.worker = null;
				break;
			case MSG_ONEBOOK_REQUEST:
	            owner.logger.debug(">> ONEBOOK >> start request...");
	            // One dialog is reused across requests; only its text changes when it already
	            // exists.
	            if (null == owner.loadingDialog){
	                owner.loadingDialog = ReaderUtils.showLoadingDialog(owner.context,
	                		owner.context.getString(R.string.dialog_onebook_loading).toString(), null);
	            } else {
	                owner.loadingDialog.setTextById(R.id.userlogin_loadtext,
	                		owner.context.getString(R.string.dialog_onebook_loading).toString());
	            }
	            if (!owner.loadingDialog.isShowing()){
	                owner.loadingDialog.show();
	            }
				break;
			case MSG_UNICOM_REQUEST:
                owner.logger.debug(">> ONEBOOK >> start unlocking...");
                if (null == owner.loadingDialog){
                    owner.loadingDialog = ReaderUtils.showLoadingDialog(owner.context,
                    		owner.context.getString(R.string.dialog_onebook_unlocking).toString(), null);
                } else {
                    owner.loadingDialog.setTextById(R.id.userlogin_loadtext,
                            owner.context.getString(R.string.dialog_onebook_unlocking).toString());
                }
                if (!owner.loadingDialog.isShowing()){
                    owner.loadingDialog.show();
                }
                break;
			default:
				break;
		}
	}
}
