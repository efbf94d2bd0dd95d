package com.bridetra.coolreader.util;

import android.content.Context;

import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.parser.ServiceLocator;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class DownloadUtil {

    private static DownloadUtil instance = null;
    Context context = null;
    int state = -1;
    private final String logPrefix = ">> DownloadUtil >> ";

    ReaderLog logger = ReaderLog.getInstance("");

    private DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadUtil getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadUtil(context);
        }
        return instance;
    }

    public void requestDownloadUrl() {
        logger.info(logPrefix + "START requesting server...");
        if (state > 0 ) {
            HttpClient.getInstance().cancelRequest(state);
        }
        String getUrlRequest = ServiceLocator.getRequestFactory().buildDownloadInfo();
        state = HttpClient.getInstance().sendRequest("http://api.bookclient.example/singlebook/getclienturl", 0x26, getUrlRequest, new UrlRequestListener(this));
    }
}
