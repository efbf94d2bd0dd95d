/*
 * Adds a settable order identifier to the Item model.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class OrderEntity extends Item {


    private String orderId;

    /**
     * Stores the given value unchecked, including null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
