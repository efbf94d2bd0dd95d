/*
 * Listens for the reply to the order-instruction upload. Progress and event calls do nothing.
 * Success and error both only log and set the activity's requestId back to -1, so nothing in the
 * order flow reads this reply.
 */
package com.bridetra.coolreader.ui;

import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.Listener;

/**
 * 上传订购指令的结果：只作记录，订购流程不依赖其应答。
 */
class OrderNetCallback implements Listener {

    final OrderActivity activity;

    OrderNetCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long done, long total, int requestId) {
    }

    @Override
    public void onEvent(Event event, int requestId) {
    }

    @Override
    public void onNetResponse(int requestType, Item item, int requestId) {
        activity.logger.debug(">> ONEBOOK >> order info uploaded.");
        // The pending request id goes back to -1 on success, as it does on failure in onError.
        activity.requestId = -1;
    }

    @Override
    public void onError(int requestType, int requestId, int code, String message) {
        activity.logger.debug(">> ONEBOOK >> order info upload failed: " + code + " " + message);
        activity.requestId = -1;
    }
}
