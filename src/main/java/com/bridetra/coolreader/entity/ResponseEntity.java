/*
 * Serializable reply of a recharge or order request: channel name and type, phone and card
 * numbers, order id, date, amount, and a state description with its code. Only setters are
 * declared.
 */
package com.bridetra.coolreader.entity;

import java.io.Serializable;

public class ResponseEntity implements Serializable {

    private String channelName;
    private String phoneNumber;
    private String orderId;
    private int rechargeChannelType;
    private String cardNumber;
    private String date;
    private String stateDesc;
    /**
     * Amount held as a whole int; no unit is recorded in this class.
     */
    private int money;
    /**
     * Numeric code kept beside stateDesc; the two are set separately and nothing here keeps them
     * in step.
     */
    private int stateDescCode;


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRechargeChannelType(int rechargeChannelType) {
        this.rechargeChannelType = rechargeChannelType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStateDescCode(int stateDescCode) {
        this.stateDescCode = stateDescCode;
    }
}
