/*
 * Keeps order state in the order.dat preferences: the current order id under "current order", and
 * one boolean per slot under "order status N", which defaults to true. A caller runs
 * checkOrderStatus first, which also remembers the slot. setOrderStatus then writes the outcome to
 * that remembered slot and to slot 0. requestOrderStatus sends the remembered order id to the
 * server and reports back through a Handler message.
 */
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
import com.bridetra.coolreader.util.BuyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单号与账单状态。自己从不把章节记为已购：账单已付时交给 BuyUtil 的单本请求（BuyUtil.sendStat）。
 */
public class OrderManager {

    private static OrderManager instance = null;

    // 账单状态查询地址
    private static final String ORDER_STATUS_URL = "http://api.reader.example/singlebook/getorderstatus";

    // 最近一次校验的区间：订购结果记在它的状态上
    private int slot = 0;

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance() {
        if (null == instance) {
            instance = new OrderManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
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
        // 17 time digits plus 6 id characters make a 23-character id. Two ids made in the same
        // millisecond on one device are equal. A device id shorter than 6 characters makes
        // substring throw.
        String orderId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + DeviceIdHelper.getUniqueId(context).substring(0, 6);
        if (remember) {
            // commit writes to disk before it returns, so the id is stored before the order goes
            // out.
            getPreferences(context).edit().putString("current order", orderId).commit();
        }
        return orderId;
    }

    /**
     * 本地校验，不联网：true 表示该区间未订购、可直接订购，false 表示已订购（短信发出而未确认），
     * 须先查询账单状态。区间 0 为状态栏所用：有待查询的订单时为 false。
     */
    public boolean checkOrderStatus(Context context, int slot) {
        // This slot becomes the target of the next setOrderStatus call. Every caller of the
        // singleton shares it.
        this.slot = slot;
        return getPreferences(context).getBoolean("order status " + slot, true);
    }

    /**
     * 记下最近校验的区间（及区间 0）的状态：true 未订购，false 已订购、待查询账单。
     */
    public void setOrderStatus(Context context, boolean status) {
        // Both keys are written in one commit, so slot 0 always matches the latest outcome of any
        // slot.
        getPreferences(context).edit().putBoolean("order status " + slot, status)
                .putBoolean("order status 0", status).commit();
    }

    /**
     * 向服务器查询当前订单的账单状态：已付（errorcode 0）时由 BuyUtil 的单本请求记下订购前设定的
     * 章节区间并发 okResult，否则发 failResult。
     */
    public void requestOrderStatus(final Context context, int slot, final Handler handler,
            final int what, final String okResult, final String failResult) {
        // If no order was remembered, this is an empty string, and it is still sent.
        String orderId = getPreferences(context).getString("current order", "");
        String json = ServiceLocator.getRequestFactory().buildOrderQuery(orderId);
        // Type 15 selects the reply's parser. Below, only success or failure matters; the parsed
        // item is not read.
        HttpClient.getInstance().sendRequest(ORDER_STATUS_URL, 15, json, new Listener() {

            // Progress and events come only from downloads, so for this request these methods stay
            // empty.
            @Override
            public void onProgress(long done, long total, int requestId) {
            }

            @Override
            public void onEvent(Event event, int requestId) {
            }

            @Override
            public void onNetResponse(int requestType, Item item, int requestId) {
                // Only errorcode 0 reaches here, since HttpClient sends nonzero codes to onError.
                // handler, what and both results are passed on, so the final message comes from
                // the BuyUtil request, not from this method.
                BuyUtil.getInstance(context, handler, what, okResult, failResult).startRequest((byte) 1);
            }

            @Override
            public void onError(int requestType, int requestId, int code, String message) {
                // Every failure sends failResult with code what, whether it was no network, an
                // HTTP status, a parser error or a nonzero errorcode. The message is dropped.
                handler.sendMessage(handler.obtainMessage(what, failResult));
            }
        });
    }
}
