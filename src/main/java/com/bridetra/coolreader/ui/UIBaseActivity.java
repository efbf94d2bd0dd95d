/*
 * Base screen that registers itself with ReaderApplication as the current activity on every
 * resume. On destroy it clears that registration, but only while it is still the one registered.
 */
package com.bridetra.coolreader.ui;

import android.app.Activity;

import com.bridetra.coolreader.ReaderApplication;

/**
 * 界面基类：恢复时登记为应用的当前界面，销毁时注销。
 */
public class UIBaseActivity extends Activity {

    // 是否为活动界面
    private boolean active = false;

    /**
     * The flag can be set from outside; onResume sets it to true on its own.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        ReaderApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The check keeps a screen that is destroyed after a newer one has resumed from clearing
        // the newer screen's registration.
        if (ReaderApplication.getInstance().getCurrentActivity() == this) {
            ReaderApplication.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
