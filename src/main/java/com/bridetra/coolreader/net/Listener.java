package com.bridetra.coolreader.net;

import com.bridetra.coolreader.model.Item;

/**
 * Callbacks of one HttpClient request or download, always called on the main thread.
 */
public interface Listener {
    // 下载进度, total is -1 when the server gives no length
    void onProgress(long done, long total, int requestId);

    // 下载结束: EDlsDownLoadComplete or EDlsDownLoadErr
    void onEvent(Event event, int requestId);

    // 请求成功 (errorcode 0); item is null for a type RequestDispatcher has no case for
    void onNetResponse(int requestType, Item item, int requestId);

    // 请求失败: server errorcode and errormsg, or 504/1000/1001/1014
    void onError(int requestType, int requestId, int code, String message);
}
