/*
 * Item holding a window of chapters: the chapter list, first and last index, page index and count,
 * plus loaded and finished flags.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.util.ArrayList;

public class ChapterListEntity extends Item {

    /**
     * A new list is neither loaded nor finished.
     */
    public ChapterListEntity() {
        loaded = false;
        finished = false;
    }

    public void setChapters(ArrayList chapters) {
        this.chapters = chapters;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int firstIndex;
    private int lastIndex;
    /**
     * Raw ArrayList, held by reference from setChapters.
     */
    private ArrayList chapters;
    private int count;
    private boolean loaded;
    private boolean finished;
    private int pageIndex;

}
