/*
 * Hosts the catalog and bookmark screens as two tabs of one tab host, passing the shelf and
 * local-book launch flags on to the catalog tab. onCreate reads the flags before building the
 * tabs, because addCatalogTab copies them into the catalog intent. Screen orientation follows the
 * landscape setting in the reader settings and is applied again on each resume.
 */
package com.bridetra.coolreader.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.ui.UITabActivity;

public class CatalogBookMarkTab extends UITabActivity {

    private ReaderLog logger = ReaderLog.getInstance(CatalogBookMarkTab.class.getName());

    private TabHost tabHost = null;
    /**
     * Reused for each tab as it is added; after setup it holds the bookmark intent.
     */
    private Intent tabIntent = null;
    private TabHost.TabSpec tabSpec = null;
    private boolean fromShelf;
    private boolean localBook = false;

    private LayoutInflater inflater;

    /**
     * Both flags fall back to false when the launch intent lacks them.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.fromShelf = intent.getBooleanExtra("isFromShelf", false);
        this.localBook = intent.getBooleanExtra("isLocalBook", false);
    }

    private void addCatalogTab() {

        tabIntent = new Intent(this, CatalogActivity.class);
        tabIntent.putExtra("isFromShelf", this.fromShelf);
        tabIntent.putExtra("isLocalBook", this.localBook);
        // The tab indicator is a custom layout inflated without a parent view.
        View catalogTab = inflater.inflate(R.layout.catalog_tab, null);
        tabSpec = tabHost.newTabSpec("tab1");
        tabSpec.setIndicator(catalogTab);
        tabSpec.setContent(tabIntent);
        tabHost.addTab(tabSpec);
    }

    private void addBookMarkTab() {
        tabIntent = new Intent(this, BookMarkActivity.class);
        View bookmarkTab = inflater.inflate(R.layout.bookmark_tab, null);
        tabSpec = tabHost.newTabSpec("tab2");
        tabSpec.setIndicator(bookmarkTab);
        tabSpec.setContent(tabIntent);
        tabHost.addTab(tabSpec);
    }

    /**
     * inflater must be set before the add methods run, since both use it; the catalog tab is added
     * first, so index 0 below selects the catalog.
     */
    public void setupTabs() {
        tabHost = getTabHost();
        inflater = LayoutInflater.from(this);
        addCatalogTab();
        addBookMarkTab();
        tabHost.setCurrentTab(0);
        // The listener is attached after the initial selection, so selecting tab 0 here does not
        // reach it.
        tabHost.setOnTabChangedListener(new CatalogTabChangeListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_and_bookmark);
        readIntentExtras();
        setupTabs();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 按设置切换屏幕方向
    @Override
    protected void onResume() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        // Read on every resume, so a changed setting applies when the user returns; a missing key
        // means portrait.
        boolean flag = sharedPreferences.getBoolean("screen_is_landscape", false);
        if (flag) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

}
