/*
 * A response item that adds a single flag string to Item.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 标志应答 (tag 11)
public class FlagResponse extends Item {

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag;
}
