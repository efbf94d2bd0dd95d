/*
 * A Dialog built from a layout resource with its title bar removed, plus a helper that sets the
 * text of any TextView in that layout by id.
 */
package com.bridetra.coolreader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

/**
 * 以布局ID构建的无标题对话框。内容在构造时设置，构造后即可 findViewById。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int layoutResId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }

    /**
     * 设置指定ID的文字控件的内容；布局中没有该控件时不做任何事。
     */
    public void setTextById(int viewId, String text) {
        // If the id names a view that is not a TextView, the cast throws ClassCastException.
        TextView textView = (TextView) findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
