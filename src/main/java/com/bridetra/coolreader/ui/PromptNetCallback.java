/*
 * Handles the reply to the similar-books request for PromptActivity. Both outcomes first clear the
 * activity's requestId. Success swaps in the reply's pages as the adapter's list; failure logs and
 * shows one of three toasts.
 */
package com.bridetra.coolreader.ui;

import android.widget.Toast;

import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.Listener;

/**
 * 相似推荐的应答：填充列表；失败时提示。
 */
class PromptNetCallback implements Listener {

    final PromptActivity activity;

    PromptNetCallback(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long done, long total, int requestId) {
    }

    @Override
    public void onEvent(Event event, int requestId) {
    }

    @Override
    public void onNetResponse(int requestType, Item item, int requestId) {
        // The id is cleared before anything else, so a later request is not blocked even if the
        // cast below throws.
        activity.requestId = -1;
        // The reply is cast to BookChapterEntity, and its pages become the whole list. Each page
        // carries one book, laid out as described in PromptAdapter's comment.
        activity.items = ((BookChapterEntity) item).getPages();
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int requestType, int requestId, int code, String message) {
        activity.logger.info(">> PromptActivity >> ERROR received: " + code + " " + message);
        activity.requestId = -1;
        // Code 504 gets the timeout message and 1001 the network-error message. Every other code,
        // including HTTP errors, gets the generic "recommendation failed" message.
        if (504 == code) {
            Toast.makeText(activity, "请求超时", Toast.LENGTH_LONG).show();
        } else if (1001 == code) {
            Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "推荐请求失败", Toast.LENGTH_LONG).show();
        }
    }
}
