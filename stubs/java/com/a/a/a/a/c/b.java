package com.a.a.a.a.c;

/**
 * Stand-in for the carrier-billing cashier SDK's callback interface (the SDK cannot be had here).
 * The cashier calls it when it cannot start a payment: respCode 1 merchant id empty, 2 goods id
 * empty, 4 date empty, 5 amount empty, 6 payment service not installed, 7 no network.
 */
public interface b {

    boolean a(int respCode, String message);
}
