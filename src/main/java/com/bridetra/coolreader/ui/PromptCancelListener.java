/*
 * Stores the text assets through BookManager, then finishes the prompt screen with result 144.
 * CatalogTest shows that this result makes the calling catalog finish too.
 */
package com.bridetra.coolreader.ui;

import android.view.View;

import com.bridetra.coolreader.util.BookManager;

/**
 * 客户端已安装：打开客户端（结果144）
 */
class PromptCancelListener implements View.OnClickListener {

    final PromptActivity activity;

    PromptCancelListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BookManager.getInstance().storeTxtAssets();
        activity.setResult(144);
        activity.finish();
    }
}
