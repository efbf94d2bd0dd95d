/*
 * Undoes StartDialogClickListener's setup when the book-info dialog closes: it restores the extend
 * button's normal background and clears exitDialog, so AppStateReceiver stops updating it.
 */
package com.bridetra.coolreader.ui;

import android.content.DialogInterface;

import com.bridetra.coolreader.R;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final StartDialogClickListener owner;

    DialogDismissListener(StartDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.extendButton.setBackgroundResource(R.drawable.cr_start_bt1_d);
        this.owner.activity.exitDialog = null;
    }
}
