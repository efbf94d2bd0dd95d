/*
 * Keeps PromptActivity in step with installs and removals of this app's package. It refreshes the
 * bottom button and then rebinds the list rows.
 */
package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装/卸载通知：客户端变化时刷新按钮及列表中的按钮
 */
class PromptPackageReceiver extends BroadcastReceiver {

    final PromptActivity activity;

    PromptPackageReceiver(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString().substring("package:".length());
        // Broadcasts for any other package are dropped before anything on screen changes.
        if (!"com.bridetra.coolreader".equals(packageName)) {
            return;
        }
        activity.updateClientButton();
        // Rebinding makes PromptAdapter read the updated label and listener into every visible
        // row.
        activity.adapter.notifyDataSetChanged();
    }
}
