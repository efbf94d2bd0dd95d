/*
 * Reacts to package broadcasts for OrderActivity. A change to this app's own package refreshes the
 * client button. Installing the other listed package resumes ordering, unless an order is already
 * running.
 */
package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装/卸载通知：客户端变化时刷新按钮文字；话付宝装好后继续订购。
 */
class OrderPackageReceiver extends BroadcastReceiver {

    final OrderActivity activity;

    OrderPackageReceiver(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form "package:<name>", so cutting off the scheme leaves the bare
        // package name, for example "package:com.bridetra.coolreader" becomes
        // "com.bridetra.coolreader".
        String packageName = intent.getDataString().substring("package:".length());
        activity.logger.debug(">> ONEBOOK >> package changed: " + packageName);
        if ("com.bridetra.coolreader".equals(packageName)) {
            activity.updateClientButton();
        } else if ("com.umpay.huafubao".equals(packageName)
                && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !activity.isOrdering) {
            // The flag is set before startOrder, so a repeated ACTION_PACKAGE_ADDED for the same
            // install does not start a second order.
            activity.isOrdering = true;
            activity.startOrder();
        }
    }
}
