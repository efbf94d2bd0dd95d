package com.bridetra.coolreader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bridetra.coolreader.DeviceIdHelper;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.net.Listener;
import com.bridetra.coolreader.parser.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单号与账单状态。只报告状态，从不把章节记为已购（那只由 BuyUtil.sendStat 做）。
 */
public class OrderManager {

    private static OrderManager instance = null;

    // 账单状态查询地址
    private static final String ORDER_STATUS_URL = "http://api.reader.example/singlebook/getorderstatus";

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance() {
        if (null == instance) {
            instance = new OrderManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("order.dat", Context.MODE_PRIVATE);
    }

    public String generateOrderId(Context context) {
        return generateOrderId(context, true);
    }

    /**
     * 新订单号：时间（到毫秒）加设备标识前6位，只含数字和字母。remember 为 true 时记为当前订单，
     * 账单状态查询用的就是它。
     */
    public String generateOrderId(Context context, boolean remember) {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + DeviceIdHelper.getUniqueId(context).substring(0, 6);
        if (remember) {
            getPreferences(context).edit().putString("current order", orderId).commit();
        }
        return orderId;
    }

    /**
     * 本地校验，不联网：true 表示该区间可直接订购，false 表示须先查询账单状态。
     */
    public boolean checkOrderStatus(Context context, int slot) {
        return getPreferences(context).getBoolean("order status " + slot, true);
    }

    /**
     * 向服务器查询当前订单的账单状态：已付（errorcode 0）发 okResult，否则发 failResult。
     */
    public void requestOrderStatus(Context context, int slot, final Handler handler,
            final int what, final String okResult, final String failResult) {
        String orderId = getPreferences(context).getString("current order", "");
        String json = ServiceLocator.getRequestFactory().buildOrderQuery(orderId);
        HttpClient.getInstance().sendRequest(ORDER_STATUS_URL, 15, json, new Listener() {

            @Override
            public void onProgress(long done, long total, int requestId) {
            }

            @Override
            public void onEvent(Event event, int requestId) {
            }

            @Override
            public void onNetResponse(int requestType, Item item, int requestId) {
                handler.sendMessage(handler.obtainMessage(what, okResult));
            }

            @Override
            public void onError(int requestType, int requestId, int code, String message) {
                handler.sendMessage(handler.obtainMessage(what, failResult));
            }
        });
    }
}
