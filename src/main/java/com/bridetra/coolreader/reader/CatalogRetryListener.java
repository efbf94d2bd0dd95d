/*
 * Retries catalog loading. It hides the list, shows the loading view and, when a current chapter
 * exists, calls setUpdateOnLoad with that chapter's author-name value.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.util.ReaderUtils;

/**
 * 重试
 */
class CatalogRetryListener implements View.OnClickListener {
    final CatalogActivity activity;

    CatalogRetryListener(CatalogActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(View v) {
        activity.listContainer.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        // With autoLoad set, CatalogSpinnerListener ignores the next spinner selection instead of
        // changing the adapter page.
        activity.autoLoad = true;
        BookEntity c = ReaderApplication.getInstance().getCurrentChapter();
        if (!ReaderUtils.isEmptyObject(c)) {
            activity.setUpdateOnLoad(1, 100, true,
                    c.getAuthorName(), 0);
        }
    }
}
