/*
 * Builds the JSON request bodies sent to the server. Each public builder starts from
 * buildBaseJson, which gathers client and device fields. It then adds a numeric tag written as a
 * string (for example "37") and its own parameters, and returns the JSON text. Any exception
 * inside a builder is logged and the builder returns null, so callers must handle null. Version,
 * channel and app name are read once in the constructor and reused by every request.
 */
package com.bridetra.coolreader.parser;

import android.os.Build;

import com.bridetra.coolreader.DeviceIdHelper;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.DeviceInfo;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.ReaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestFactory implements RequestFactory {
    private ReaderLog logger = ReaderLog.getInstance(JsonRequestFactory.class.getName());

    public JsonRequestFactory() {
        // 读取软件版本号
        version = DeviceInfo.readVersionName();
        channel = DeviceInfo.readMetaData("BridetraMobAd_CHANNEL"); // 读取渠道标识
        appName = DeviceInfo.readMetaDataOrDefault("OneBook_SIMPLENAME"); // 读取应用名称
        // 推送通道和用户标识初始化
        pushChannelId = "";
        // The push ids start empty and are sent empty, since nothing in this class assigns them
        // later.
        pushUserId = "";
    }

    /**
     * 构造基本请求参数
     *
     * @return JSONObject json数据
     */
    private JSONObject buildBaseJson() throws JSONException {
        // 获得imei
        String imei = DeviceInfo.readDeviceId();

        // 组装json串
        JSONObject json = new JSONObject();

        // 携带客户端信息
        json.put("version", version); // 客户端版本号
        json.put("ua", Build.MODEL); // 客户端类型，手机型号
        // The release text is appended directly, so a device on release "9" sends "android9".
        json.put("os", "android" + Build.VERSION.RELEASE); // 客户端操作系统版本
        json.put("pictype", "jpg"); // 图片类型，默认jpg
        json.put("connecttype", "");
        json.put("imei", imei); // 客户端IMEI
        json.put("phone", ""); //手机号，放空
        json.put("channel", channel); // 渠道号
        json.put("pushchannelid",
                pushChannelId); // 推送ChannelId
        json.put("pushuserid",
                pushUserId); // 推送UserId
        json.put("simnumber", DeviceInfo.readSimSerial()); // 手机SIM卡手机号码
        json.put("imsi", DeviceInfo.readSubscriberId()); // 手机IMSI参数
        // A JSONException from any put propagates, and the calling builder's catch turns it into a
        // null result.
        return json;
    }

    // 获取下载信息
    @Override
    public String buildDownloadInfo() {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            // The tag goes in as the string "38", not as a number; RequestDispatcher maps 38 to
            // queryBookDetail.
            json.put("tag", String
                    .valueOf(38));
            // put replaces the channel already set by buildBaseJson, so this request always
            // carries this fixed channel instead of the one read from metadata.
            json.put("channel", "10427");
            value = json.toString();
            ReaderLog.getInstance("").info("Request download info: " + value);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }

    // 获取章节信息
    @Override
    public String buildChapterRequest(int next, String bookId,
                                      String chapterId) {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            json.put("tag", String
                    .valueOf(17));

            json.put("nextorcurrent", next); // 向前或者向后浏览
            json.put("bookid", bookId); // BOOKID
            json.put("chapterid", chapterId); // 章节标识
            // Looks up the locally stored copy of the book to decide the chasebook flag.
            LocalBook localBook = DaoManager.getBookDao().getBook(bookId);

            // chasebook is 1 only when isEmptyObject judges the looked-up book non-empty and its
            // update time is 0. A missing book gives 0, and so does an update time of 5.
            if (!ReaderUtils.isEmptyObject(localBook) &&
                    localBook.getUpdateTime() == 0) { // 书籍存在且更新时间为0
                json.put("chasebook", 1);
            } else {
                json.put("chasebook", 0);
            }

            value = json.toString();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }

    @Override
    public String buildBookRequest(String bookId) {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            // Tag 37 pairs with queryBookInfo in RequestDispatcher.
            json.put("tag", String
                    .valueOf(37));
            json.put("bookid", bookId); // BOOKID
            value = json.toString();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }


    @Override
    public String buildOrderRequest(String bookId, String orderId) {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            // Tag 42 is parsed by queryBookListing.
            json.put("tag", String
                    .valueOf(42));
            json.put("bookid", bookId); // BOOKID
            json.put("orderid", orderId); // ORDERID
            value = json.toString();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }

    @Override
    public String buildSyncRequest() {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            // Tag 100 has no case in RequestDispatcher, so getEntityByType returns null for its
            // reply.
            json.put("tag", String
                    .valueOf(100));
            json.put("udid",
                    DeviceIdHelper.getUniqueId(ReaderApplication.getInstance()
                            .getApplicationContext())); // 设备唯一标识
            // Reads bookId from the application's current book; if getBook() returns null, the
            // field access throws and the method returns null.
            json.put("bookid",
                    ReaderApplication.getInstance().getBook().bookId); // BOOKID
            value = json.toString();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }

    @Override
    public String buildOrderQuery(String orderId) {
        String value = null;
        try {
            JSONObject json = buildBaseJson();
            // Tag 15 is parsed by queryText.
            json.put("tag", String
                    .valueOf(15));
            json.put("orderid", orderId); // ORDERID
            value = json.toString();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return value;
    }

    private String version = ""; // 软件版本号
    private String channel = ""; // 渠道号
    private String appName = ""; // 应用名称

    // 推送通道ID和用户标识
    private String pushChannelId = ""; // 推送通道ID
    private String pushUserId = ""; // 推送用户标识

}
