/*
 * Turns SMS delivery broadcasts into the byte status that the order screen's statusChecker holds.
 * Every broadcast is logged with its action and result code, but only the "send report" action
 * changes the status.
 */
package com.bridetra.coolreader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信回执：发送成功记为 API_SUCCESS(0x14)，否则 API_FAILURE(0x15)；BuyUtil 等待的就是这两个状态。
 */
class SmsReportReceiver extends BroadcastReceiver {

    final OrderActivity activity;

    SmsReportReceiver(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logger.debug(">> ONEBOOK >> sms report: " + intent.getAction()
                + " result: " + getResultCode());
        // Other actions routed to this receiver are only logged; the status stays as it was.
        if ("send report".equals(intent.getAction())) {
            // Only RESULT_OK counts as sent. Every other result code, including any radio or
            // service error, is recorded as failure.
            if (Activity.RESULT_OK == getResultCode()) {
                activity.statusChecker.setSmsStatus((byte) 0x14);
            } else {
                activity.statusChecker.setSmsStatus((byte) 0x15);
            }
        }
    }
}
