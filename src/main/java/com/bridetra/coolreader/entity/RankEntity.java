/*
 * A response item that adds one verify code string to Item.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 验证码应答 (tag 5)
public class RankEntity extends Item {

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private String verifyCode;
}
