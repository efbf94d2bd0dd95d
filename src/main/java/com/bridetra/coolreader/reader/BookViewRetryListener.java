/*
 * Handles the reader's retry button after storing the text assets. If ReaderUtils reports the app
 * as not installed, it requests a download URL when a network is connected, or shows a
 * network-failure toast when it is not. If the app is installed, it leaves the book, finishes the
 * current activity and starts the splash intent in a new task, clearing the activities above it.
 */
package com.bridetra.coolreader.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.ui.UIBaseActivity;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.DownloadUtil;
import com.bridetra.coolreader.util.ReaderUtils;

/**
 * 重试监听
 */
class BookViewRetryListener implements View.OnClickListener {

    final BookView bookView;

    BookViewRetryListener(BookView bv) {
        bookView = bv;
    }

    /**
     * 重试
     */
	public void onClick(View v) {
		BookManager.getInstance().storeTxtAssets();
		if (!ReaderUtils.isAppInstalled(bookView)) {
			if (ApnHelper.isNetworkConnected(bookView
					.getApplicationContext())) {
				DownloadUtil.getInstance(bookView)
						.requestDownloadUrl();
			} else {
				Toast
						.makeText(bookView
								.getApplicationContext(),
										"网络故障，请稍候重试",
								Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Intent intent = ReaderUtils
					.getSplashIntent(bookView);
			intent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bookView.leaveBook();
			UIBaseActivity currentActivity = ReaderApplication
					.getInstance().getCurrentActivity();
			if (currentActivity != null) {
				currentActivity.finish();
			}
			ReaderApplication.getInstance().startActivity(
					intent);
		}
	}
}
