/*
 * Item holding an account reply: user id, registration type, user name and token. Each is set
 * through its own setter, and no getter is declared.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class ServerEntity extends Item {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String userId;

    private int registType;

    private String userName;

    private String token;

}
