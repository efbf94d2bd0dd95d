/*
 * Writes debug log lines for network listener callbacks: one fixed line on a network response and
 * two on an error, carrying its error code and description. The progress and event callbacks do
 * nothing.
 */
package com.bridetra.coolreader.ui;

import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.Listener;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.reader.b.ReaderLog;

/**
 * 添加激活数据发送结果处理函数
 */
class ActivationCallback implements Listener {

    final StartActivity activity;

    ActivationCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize, int taskId) {
    }

    @Override
    public void onNetResponse(int resultCode, Item item, int taskId) {
        // Neither resultCode nor item is read, so every response logs the same line.
        ReaderLog.getInstance("").debug("PushMessageReceiver >> ACTIVATION >> error received >> succeeded.");
    }

    @Override
    public void onEvent(Event event, int taskId) {
    }

    @Override
    public void onError(int taskId, int responseCode, int errorCode, String errorDescription) {
        ReaderLog.getInstance("").debug("PushMessageReceiver >> ACTIVATION >> error received >> errorCode : " + errorCode);
        ReaderLog.getInstance("").debug("PushMessageReceiver >> ACTIVATION >> error received >> message : " + errorDescription);
    }
}
