/*
 * Receives the reply to DownloadUtil's link request, sets the pending id back to -1 on every
 * callback, and either opens the returned link or shows an error toast.
 */
package com.bridetra.coolreader.util;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.Listener;

class UrlRequestListener implements Listener {

    final DownloadUtil owner;

    UrlRequestListener(DownloadUtil outer) {
        this.owner = outer;
    }

    @Override
    public void onError(int requestType, int requestId, int code, String message) {
        owner.logger.info(">> DownloadUtil >> ERROR received...");
        owner.requestId = -1;
        // Codes 1014, 1000 and any unmatched code show the same text; 504 and 1001 each have their
        // own.
        if (1014 == code) {
            String content = "地址请求失败";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (504 == code) {
            String content = "请求超时";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (1000 == code) {
            String content = "地址请求失败";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (1001 == code) {
            String content = "网络错误";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        }
        String content = "地址请求失败";
        Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(long done, long total, int requestId) {
        owner.requestId = -1;
    }

    @Override
    public void onEvent(Event event, int requestId) {
        owner.requestId = -1;
    }

    @Override
    public void onNetResponse(int requestType, Item item, int requestId) {
        owner.logger.info(">> DownloadUtil >> RESPONSE received....");
        owner.requestId = -1;
        // The reply item is cast to BookChapterEntity, and its content field carries the link.
        BookChapterEntity entity = (BookChapterEntity)item;
        String downloadUrl = entity.getContent();
        if (null != downloadUrl) {
            owner.logger.info(">> DownloadUtil >> START download bridetra reader....");
            Intent intent = new Intent("android.intent.action.VIEW");   
            Uri content_url = Uri.parse(downloadUrl);   
            intent.setData(content_url);
            // NEW_TASK is needed because the owner holds the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent); 
        }
        owner.logger.info(">> DownloadUtil >> URL requested is : " + downloadUrl);
    }
}
