/*
 * Download listener that ReaderUtils.loadRemoteImage passes to HttpClient.download for one icon.
 * Error, response and progress callbacks only log. On completion it stores the url-to-file mapping
 * in the image cache table, so a later loadImage for that url decodes the file instead of
 * downloading, and shows the decoded bitmap. On a download error it shows the error icon instead.
 */
package com.bridetra.coolreader.util;

import android.widget.ImageView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.Listener;

final class ImageLoadCallback implements Listener {
	final String url;
	final String iconPath;
	final ImageView imageView;

    ImageLoadCallback(String url,String iconPath,final ImageView imageView){
        this.url = url;
        this.iconPath = iconPath;
        this.imageView = imageView;
    }
    @Override
    public void onError(int code, int requestId, int status, String message) {
        ReaderUtils.logger.debug("onNetResponseErr errorCode = " + status + ";msg = " + message);
    }
    @Override
    public void onNetResponse(int code, Item responseData, int requestId) {
        ReaderUtils.logger.debug("onNetResponse responseData = " + responseData);
    }
    @Override
    public void onProgress(long curSize, long totalSize, int requestId) {
        ReaderUtils.logger.debug("onDownLoadProgressCurSize curSize = " + curSize + ";totalSize = " + totalSize);
    }
    @Override
    public void onEvent(Event status, int requestId) {
        ReaderUtils.logger.debug("onDownLoadStatus requestId = " + requestId + ";status = " + status);
        if (status == Event.EDlsDownLoadComplete) {
            DaoManager.getImageCacheDao().saveCachePath(url, iconPath);
            imageView.setImageBitmap(ReaderUtils.decodeBitmap(iconPath));
        } else if (status == Event.EDlsDownLoadErr) {
            imageView.setImageResource(R.drawable.icon_error_file);
        }
    }
}
