/*
 * Linear layout that puts its own title TextView first. setTitle changes only that view's text.
 */
package com.bridetra.coolreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题的线性框：标题文字放在最前面，布局中的子控件排在其后。
 */
public class UICommonLinearFrame extends LinearLayout {

    private TextView titleView;

    public UICommonLinearFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        // The title is added in the constructor, before the inflater adds the children from the
        // layout, so it always sits at index 0.
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
