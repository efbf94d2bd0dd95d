/*
 * Handles an OrderActivity's order result on the main thread. It closes the progress dialog,
 * records the outcome through OrderManager, clears the activity's ordering flag and shows a toast.
 * On success it sets result 145 and finishes the activity.
 */
package com.bridetra.coolreader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 订购结果处理：消息4097，obj 为 "success"、"fail"、"processing" 或 "checkfailed"。
 * "fail"（短信订购未确认）把该区间记为已订购，下次点击先查询账单；其余结果记回未订购。
 */
class OrderHandler extends Handler {

    final OrderActivity activity;

    OrderHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what != 4097) {
            return;
        }
        // Dismissed for every 4097 result, processing included.
        if (null != activity.mProgressDialog && activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
        // Returns before isOrdering and the stored status change, so the order still counts as in
        // progress.
        if ("processing".equals(msg.obj)) {
            Toast.makeText(activity, "正在订购，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.isOrdering = false;
        // Writes to the slot last passed to checkOrderStatus and to slot 0. For example, obj
        // "fail" stores false in both, and "checkfailed" stores true.
        OrderManager.getInstance().setOrderStatus(activity, !"fail".equals(msg.obj));
        if ("success".equals(msg.obj)) {
            Toast.makeText(activity, "订购成功", Toast.LENGTH_LONG).show();
            // 145: 目录界面据此重新加载章节
            activity.setResult(145);
            activity.finish();
        } else if ("checkfailed".equals(msg.obj)) {
            Toast.makeText(activity, "账单状态查询失败，请稍候重试", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "订购失败，请稍候重试", Toast.LENGTH_LONG).show();
        }
    }
}
