/*
 * Switches the chapter adapter to the page picked in the spinner and scrolls the list to its top.
 * When autoLoad is set, the next selection only clears the flag and leaves the page unchanged.
 */
package com.bridetra.coolreader.reader;

import android.view.View;
import android.widget.AdapterView;

class CatalogSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final CatalogActivity activity;
	CatalogSpinnerListener(CatalogActivity ac) {
	    activity = ac;
	}
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        activity.logger.debug("CatalogActivity onItemSelected xxxxx position="+arg2+";mIsFirst="+activity.autoLoad);
        if (activity.autoLoad) {
            activity.autoLoad = false;
        } else {
            activity.chapterAdapter.setPage(arg2);
        }
        activity.chapterListView.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
