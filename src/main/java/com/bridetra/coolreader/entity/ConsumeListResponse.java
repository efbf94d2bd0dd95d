/*
 * A response item for one page of consumption records. It holds the page index, page sum and page
 * number as ints, the records as a list of ConsumeRecord, and an int type. The setters store
 * values as given, with no checks.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.util.ArrayList;

// 消费记录列表应答 (tag 27)
public class ConsumeListResponse extends Item {

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setConsumes(ArrayList<ConsumeRecord> consumes) {
        this.consumes = consumes;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int pageIndex;
    private int pageSum;
    private int pageNumber;
    private ArrayList<ConsumeRecord> consumes;
    private int type;
}
