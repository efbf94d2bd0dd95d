/*
 * Closes StartActivity on click; calling overridePendingTransition(0, 0) right after finish
 * suppresses the exit animation.
 */
package com.bridetra.coolreader.ui;

import android.view.View;

/**
 * 退出按钮点击事件处理器
 */
class ExitClickListener implements View.OnClickListener {

    final StartActivity activity;

    ExitClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
