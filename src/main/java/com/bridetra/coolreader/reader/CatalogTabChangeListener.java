/*
 * On each tab change, marks the tab host's current activity inactive with setActive(false). That
 * activity must be a UIBaseActivity, or the cast fails.
 */
package com.bridetra.coolreader.reader;

import android.widget.TabHost;

import com.bridetra.coolreader.ui.UIBaseActivity;

class CatalogTabChangeListener implements TabHost.OnTabChangeListener {
    final CatalogBookMarkTab tab;

    CatalogTabChangeListener(CatalogBookMarkTab arg) {
        tab = arg;
    }

    @Override
    public void onTabChanged(String arg0) {
        ((UIBaseActivity) tab.getCurrentActivity()).setActive(false);
    }
}
