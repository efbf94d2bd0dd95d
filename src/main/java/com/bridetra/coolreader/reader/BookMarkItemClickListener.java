/*
 * Turns a tap on a bookmark row into a result for the parent tab activity. The tapped ReadPosition
 * is packed into an Intent with key_is_catalog false and set as the parent's RESULT_OK result, and
 * the bookmark screen is then finished.
 */
package com.bridetra.coolreader.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridetra.coolreader.entity.ReadPosition;

/**
 * 点击ListView项目
 */
class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookMarkActivity activity;

    BookMarkItemClickListener(BookMarkActivity ac) {
        activity = ac;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // headerCount shifts list positions to adapter indexes; clicks past the adapter's last
        // item are ignored.
        if (position - activity.headerCount < activity.adapter.getCount()) {
            ReadPosition book = (ReadPosition) activity.adapter
                    .getItem(position - activity.headerCount);
            Intent intent = new Intent();
            intent.putExtra("key_is_catalog", false);
            intent.putExtra("key_click_bookmark", book);
            ((CatalogBookMarkTab) activity.getParent()).setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
