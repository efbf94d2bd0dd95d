/*
 * Item wrapping one text string, read and written through getText and setText.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class TextEntity extends Item {
    public TextEntity() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

}
