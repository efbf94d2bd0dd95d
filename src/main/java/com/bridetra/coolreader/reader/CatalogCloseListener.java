/*
 * Closes the catalog screen on the back button, and plays the search-home transition only when
 * fromMain is set.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

import com.bridetra.coolreader.R;

class CatalogCloseListener implements View.OnClickListener {
	final CatalogActivity activity;
	CatalogCloseListener(CatalogActivity ac) {
	    activity = ac;
	}
    /**
     * 点击返回
     */
    @Override
	public void onClick(View v) {
		activity.finish();
		if (activity.fromMain) {
			activity
					.overridePendingTransition(
							R.anim.search_home_enter,
							R.anim.search_home_exit);
		}
	}
}
