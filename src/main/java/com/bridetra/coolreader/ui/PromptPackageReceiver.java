package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.util.ReaderUtils;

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
        if (!"com.bridetra.coolreader".equals(packageName)) {
            return;
        }
        activity.isSubscribed = ReaderUtils.isAppInstalled(activity);
        if (activity.isSubscribed) {
            activity.actionButton.setText(R.string.goumai);
            activity.actionButton.setOnClickListener(activity.unsubscribeListener);
            activity.buttonLabelRes = R.string.sujn;
        } else {
            activity.actionButton.setText(R.string.common_close_msg);
            activity.actionButton.setOnClickListener(activity.subscribeListener);
            activity.buttonLabelRes = R.string.qg_manager_app_installed;
        }
        activity.adapter.notifyDataSetChanged();
    }
}
