/*
 * Handles the dialog's continue button after storing the text assets. When the client is
 * installed, it closes this activity and launches the client's splash intent. When the client is
 * missing, it requests a download URL if the network is up and shows a network-failure toast
 * otherwise.
 */
package com.bridetra.coolreader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.DownloadUtil;
import com.bridetra.coolreader.util.ReaderUtils;

class ContinueReadingClickListener implements View.OnClickListener {

    final StartDialogClickListener owner;

    ContinueReadingClickListener(StartDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BookManager.getInstance().storeTxtAssets();
        if (!ReaderUtils.isAppInstalled(this.owner.activity)) {
            if (!ApnHelper.isNetworkConnected(owner.activity.getApplicationContext())) {
                Toast.makeText(owner.activity.getApplicationContext(), "网络故障，请稍候重试", Toast.LENGTH_LONG).show();
            } else {
                DownloadUtil.getInstance(this.owner.activity).requestDownloadUrl();
            }
        } else {
            Intent intent = ReaderUtils.getSplashIntent(this.owner.activity);
            // NEW_TASK is required because the intent is started from the application context
            // rather than the activity. CLEAR_TOP removes activities above an existing instance of
            // the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.owner.activity.finish();
            ReaderApplication.getInstance().startActivity(intent);
        }
    }
}
