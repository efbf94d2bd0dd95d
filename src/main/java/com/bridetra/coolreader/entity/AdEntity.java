/*
 * A response item that carries one recharge order string on top of Item.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 充值订单应答 (tag 30)
public class AdEntity extends Item {

    public void setRechargeOrder(String rechargeOrder) {
        this.rechargeOrder = rechargeOrder;
    }

    private String rechargeOrder;
}
