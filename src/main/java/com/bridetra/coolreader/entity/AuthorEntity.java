/*
 * A response item that adds one user id string to Item's fields.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 用户标识应答 (tag 7)
public class AuthorEntity extends Item {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;
}
