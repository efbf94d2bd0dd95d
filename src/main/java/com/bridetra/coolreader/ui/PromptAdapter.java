/*
 * Adapts PromptActivity's items list to recommendation rows. getCount reads the activity's list on
 * every call, so PromptNetCallback only has to replace the list and call notifyDataSetChanged.
 * Each row's option button copies the activity's current label and listener.
 */
package com.bridetra.coolreader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.util.ReaderUtils;

/**
 * 相似推荐列表。每项为 JsonResponseParser.queryBookInfo 的结果：chapterTitle=书ID，chapterUrl=书名，
 * prevUrl=作者，nextUrl=分类，name=封面地址，pageCount=大小。
 */
class PromptAdapter extends BaseAdapter {

    final PromptActivity activity;

    PromptAdapter(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the screen shows no rows until the recommendation reply
        // has arrived.
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is rebound as it is; a new one is inflated only when the ListView has
            // none to give.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.recommendation_list_item, parent, false);
        }
        BookChapterEntity book = (BookChapterEntity) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_book_name)).setText(book.getChapterUrl());
        ((TextView) convertView.findViewById(R.id.item_book_auto_label)).setText(book.getPrevUrl());
        ((TextView) convertView.findViewById(R.id.item_book_class_label)).setText(book.getNextUrl());
        ((TextView) convertView.findViewById(R.id.item_book_size_label)).setText(
                String.valueOf(book.getPageCount()));
        // The cover is loaded from the book id and the cover address; the activity is passed as
        // the context.
        ReaderUtils.loadImage(book.getChapterTitle(), book.getName(),
                (ImageView) convertView.findViewById(R.id.item_book_icon), activity);

        // 与底部按钮相同：打开客户端或下载客户端
        Button option = (Button) convertView.findViewById(R.id.item_option);
        // The label and listener are read again on every bind. After PromptPackageReceiver calls
        // notifyDataSetChanged, every visible row follows the new install state without any
        // per-row state.
        option.setText(activity.buttonLabelRes);
        option.setOnClickListener(activity.clientInstalled ? activity.openClientListener
                : activity.downloadClientListener);
        return convertView;
    }
}
