/*
 * A response item that pairs a flag string with a phone number string. Both are stored as given,
 * with no checks.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 标志与手机号应答 (tag 4)
public class CategoryEntity extends Item {

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String flag;
    private String phoneNumber;
}
