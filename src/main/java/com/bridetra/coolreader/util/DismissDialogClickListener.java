/*
 * Click listener that dismisses the Dialog stored as the clicked view's tag, when there is one,
 * then forwards the click to the wrapped listener if it is non-null.
 */
package com.bridetra.coolreader.util;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final View.OnClickListener clickListener;

    DismissDialogClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 点叉叉也是cancel
        final Dialog d = (Dialog) v.getTag();
        if (d != null) {
            d.dismiss();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
