/*
 * Finishes the prompt screen with result 153. Unlike the 144 path, it stores no assets first.
 */
package com.bridetra.coolreader.ui;

import android.view.View;

/**
 * 关闭推荐界面
 */
class PromptCloseListener implements View.OnClickListener {

    final PromptActivity activity;

    PromptCloseListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(153);
        activity.finish();
    }
}
