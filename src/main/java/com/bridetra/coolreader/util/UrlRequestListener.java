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
    public void onError(int event, int param, int httpCode, String rawcontent) {
        owner.logger.info(">> DownloadUtil >> ERROR received...");
        owner.state = -1;
        if (1014 == httpCode) {
            String content = "地址请求失败";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (504 == httpCode) {
            String content = "请求超时";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (1000 == httpCode) {
            String content = "地址请求失败";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        } else if (1001 == httpCode) {
            String content = "网络错误";
            Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
            return;
        }
        String content = "地址请求失败";
        Toast.makeText(owner.context, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(long length, long total, int event) {
        owner.state = -1;
    }

    @Override
    public void onEvent(Event event, int param) {
        owner.state = -1;
    }

    @Override
    public void onNetResponse(int event, Item item, int param) {
        owner.logger.info(">> DownloadUtil >> RESPONSE received....");
        owner.state = -1;
        BookChapterEntity entity = (BookChapterEntity)item;
        String downloadUrl = entity.getContent();
        if (null != downloadUrl) {
            owner.logger.info(">> DownloadUtil >> START download bridetra reader....");
            Intent intent = new Intent("android.intent.action.VIEW");   
            Uri content_url = Uri.parse(downloadUrl);   
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent); 
        }
        owner.logger.info(">> DownloadUtil >> URL requested is : " + downloadUrl);
    }
}
