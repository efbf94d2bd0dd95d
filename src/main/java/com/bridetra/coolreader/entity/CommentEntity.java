/*
 * A response item for an order result. It keeps the user id, order id, amount, result and raw
 * reply text, all as strings. The amount stays text, so any arithmetic on it needs parsing first.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 订单结果应答 (tag 23)
public class CommentEntity extends Item {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    private String userId;
    private String orderId;
    private String amount;
    private String result;
    private String rawResponse;
}
