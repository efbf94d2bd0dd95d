/*
 * A response item that adds one token string to Item's fields.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 令牌应答 (tag 29)
public class BannerEntity extends Item {

    public void setToken(String token) {
        this.token = token;
    }

    private String token;
}
