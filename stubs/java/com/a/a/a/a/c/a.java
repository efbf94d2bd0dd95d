package com.a.a.a.a.c;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the carrier-billing cashier (the SDK cannot be had here). It never takes a payment:
 * every pay call answers unpaid through the callback, as the real cashier does when its payment
 * service is not installed (code 6), and it never reports success to the host.
 */
public class a {

    private final b callback;

    public a(Activity host, b callback) {
        this.callback = callback;
    }

    public void a(Map orderInfo, boolean flag) {
        callback.a(6, "没有安装话付宝支付服务");
    }
}
