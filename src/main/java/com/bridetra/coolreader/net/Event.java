/*
 * HttpClient delivers at most one of these per download id.
 */
package com.bridetra.coolreader.net;

// 下载任务的结束状态
public enum Event {
    EDlsDownLoadComplete, EDlsDownLoadErr
}
