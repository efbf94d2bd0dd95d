/*
 * Sends every click to PromptActivity.openIfOnline and keeps no state of its own.
 */
package com.bridetra.coolreader.ui;

import android.view.View;

/**
 * 客户端未安装：联网时请求客户端下载地址
 */
class PromptItemClickListener implements View.OnClickListener {

    final PromptActivity activity;

    PromptItemClickListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openIfOnline();
    }
}
