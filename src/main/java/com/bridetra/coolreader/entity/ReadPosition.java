/*
 * Serializable record of where reading stopped in a book. It holds a numeric offset, position and
 * percent strings, the book id, chapter order, some content text, a type and an id.
 */
package com.bridetra.coolreader.entity;

import java.io.Serializable;

public class ReadPosition implements Serializable {
    /**
     * Public as well as settable through setOffset; both routes write the same field.
     */
    public long offset;
    private int type;
    private String position;
    /**
     * Percent is kept as text, so any numeric use must parse it.
     */
    private String percent;
    private String bookId;
    private String chapterOrder;
    private String content;
    private long id;

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercent() {
        return percent;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setChapterOrder(String chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public int getType() {
        return type;
    }

    public long getOffset() {
        return offset;
    }

    public String getChapterOrder() {
        return chapterOrder;
    }

    /**
     * Reports only position and percent: position "12" with percent "3.5" gives "positon : 12
     * percenter : 3.5".
     */
    public String toString() {
        String text = "positon : " + position + " percenter : " + percent;
        return text;
    }
}
