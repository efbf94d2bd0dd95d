/*
 * Same dismiss-then-forward behaviour: a tagged Dialog is dismissed, then the wrapped listener, if
 * any, gets the click; showConfirmDialog puts it on the negative button.
 */
package com.bridetra.coolreader.util;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickWrapper implements View.OnClickListener {
    final View.OnClickListener clickListener;

    DismissDialogClickWrapper(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        final Dialog d = (Dialog) v.getTag();
        if (d != null) {
            d.dismiss();
        }
        if(clickListener != null){
            clickListener.onClick(v);
        }
    }
}
