/*
 * Item naming one channel by its display name and its code, set only through setters.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class ChannelEntity extends Item {

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    // 频道名称
    private String name;
    // 频道代码
    private String code;

}
