/*
 * One entry of a consumption list. The consume type and state code are ints; the date, money,
 * product name, state description and package id stay strings. Because money and date are never
 * parsed here, summing or sorting records needs a conversion first.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 一条消费记录
public class ConsumeRecord extends Item {

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setStateDescCode(int stateDescCode) {
        this.stateDescCode = stateDescCode;
    }

    private int consumeType;
    private String date;
    private String money;
    private String productName;
    private String stateDesc;
    private String packageId;
    private int stateDescCode;
}
