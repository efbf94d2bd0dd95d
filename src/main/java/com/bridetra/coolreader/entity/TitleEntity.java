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

    private String title;

    private String subtitle;

}
