/*
 * Builds request bodies as strings, one method per request kind; ServiceLocator hands out a
 * JsonRequestFactory as the implementation.
 */
package com.bridetra.coolreader.parser;

public interface RequestFactory {
    // 订单查询
    String buildOrderQuery(String orderId);

    // 请求书籍
    String buildBookRequest(String bookId);

    // 请求阅读章节
    String buildChapterRequest(int next, String bookId, String chapterId);

    // 请求下载信息
    String buildDownloadInfo();

    // 同步请求
    String buildSyncRequest();

    // 订单请求
    String buildOrderRequest(String bookId, String orderId);
}
