/*
 * Item holding one page of a book list: title, subtitle, total count and the item list. The list
 * is stored by reference, and only setters are declared.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.util.List;

public class BookListEntity extends Item {

    public BookListEntity() {

    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItems(List items) {
        this.items = items;
    }

    private String subtitle;

    private int total;

    private List items;

}
