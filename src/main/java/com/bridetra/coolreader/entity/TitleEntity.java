/*
 * Item with a title, a subtitle and an extra update string. RequestDispatcher's tags 12 and 13
 * both come back as this type through queryTitle.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class TitleEntity extends Item {

    public TitleEntity() {
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    // 订单号 (orderid of the tag 13 reply)
    public void setUpdateData(String updateData) {
        this.updateData = updateData;
    }

    public String getUpdateData() {
        return updateData;
    }

    private String title;

    private String subtitle;

    /**
     * Null until setUpdateData; getUpdateData returns it unchanged.
     */
    private String updateData;

}
