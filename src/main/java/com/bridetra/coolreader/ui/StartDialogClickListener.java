/*
 * Shows a full-width, untitled dialog with a transparent background that describes the current
 * book. Its text comes from the application's book, plus a compatibility line that depends on
 * whether the client is installed. Its continue button is wired to ContinueReadingClickListener.
 * The dialog is kept in the activity's exitDialog field so AppStateReceiver can rewrite that line
 * on package changes, and DialogDismissListener clears the field again.
 */
package com.bridetra.coolreader.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.util.ReaderUtils;

/**
 * 创建下载框事件处理器
 */
class StartDialogClickListener implements View.OnClickListener {

    final StartActivity activity;

    StartDialogClickListener(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows the book-info dialog. The extend button keeps its pressed background while
     * the dialog is up, and DialogDismissListener restores it.
     */
    @Override
    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity);
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width while
        // growing only as tall as its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View layout = inflater.inflate(R.layout.exit_dialog, null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) layout.findViewById(R.id.text_book_name)).setText(ReaderApplication.getInstance().getBook().bookName);
        ((TextView) layout.findViewById(R.id.text_book_author)).setText(ReaderApplication.getInstance().getBook().author);
        ((TextView) layout.findViewById(R.id.text_book_summary)).setText(ReaderApplication.getInstance().getBook().summary);
        this.activity.extendButton.setBackgroundResource(R.drawable.cr_start_bt1_m);
        dialog.setOnDismissListener(new DialogDismissListener(this));
        String appName = this.activity.getText(R.string.app_name).toString();
        String message;
        if (ReaderUtils.isAppInstalled(this.activity)) {
            message = this.activity.getText(R.string.text_compatible_yes).toString() + appName;
        } else {
            message = this.activity.getText(R.string.text_compatible_no).toString() + appName;
        }
        ((TextView) layout.findViewById(R.id.info)).setText(message);
        layout.findViewById(R.id.btn_continue).setOnClickListener(new ContinueReadingClickListener(this));
        // The field is assigned before show, so a package broadcast that arrives while the dialog
        // is visible can find it.
        this.activity.exitDialog = dialog;
        dialog.show();
    }
}
