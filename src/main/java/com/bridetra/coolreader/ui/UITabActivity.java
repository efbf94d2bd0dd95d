package com.bridetra.coolreader.ui;

import android.app.TabActivity;

/**
 * 带标签页的界面基类
 */
public class UITabActivity extends TabActivity {
}
