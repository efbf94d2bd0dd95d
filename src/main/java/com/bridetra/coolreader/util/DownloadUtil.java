/*
 * Asks the server for a download link and hands the reply to UrlRequestListener, which opens the
 * returned link. One instance holds the application context and the id of the request in flight.
 * The listener sets that id back to -1 when any callback arrives.
 */
package com.bridetra.coolreader.util;

import android.content.Context;

import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.parser.ServiceLocator;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class DownloadUtil {

    private static DownloadUtil instance = null;
    Context context = null;
    /**
     * -1 means no request is pending; only positive ids are ever cancelled.
     */
    int requestId = -1;
    private final String logPrefix = ">> DownloadUtil >> ";

    ReaderLog logger = ReaderLog.getInstance("");

    private DownloadUtil(Context context) {
        // The application context is kept so the singleton outlives any activity that created it.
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
        // A second call cancels the pending request first, so only the newest reply reaches the
        // listener.
        if (requestId > 0 ) {
            HttpClient.getInstance().cancelRequest(requestId);
        }
        String getUrlRequest = ServiceLocator.getRequestFactory().buildDownloadInfo();
        // The id returned here is what a later call cancels.
        requestId = HttpClient.getInstance().sendRequest("http://api.bookclient.example/singlebook/getclienturl", 38, getUrlRequest, new UrlRequestListener(this));
    }
}
