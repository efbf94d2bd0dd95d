/*
 * A response item that bundles a list of BookListEntity updates with the raw reply text and a push
 * message string. Each of the three is set through its own setter.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.util.ArrayList;

// 书籍更新应答 (tag 101)
public class BookUpdateResponse extends Item {

    public void setUpdates(ArrayList<BookListEntity> updates) {
        this.updates = updates;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    private ArrayList<BookListEntity> updates;
    private String rawResponse;
    private String pushMessage;
}
