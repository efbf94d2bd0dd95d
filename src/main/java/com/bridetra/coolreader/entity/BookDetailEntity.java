/*
 * Serializable Item describing either a paged book detail (title, author, page, page size, total
 * pages, items) or one catalog chapter. The chapter accessors reuse those same fields. So setPrice
 * overwrites the author, setDownloaded overwrites index, setSequence overwrites pageSize and
 * setSortOrder overwrites totalPages. Fill an object through one view only.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookDetailEntity extends Item implements Serializable {

    public BookDetailEntity() {
    }

    /**
     * Returns the raw List reference given to setItems, with no element type.
     */
    public List getItems() {
        return items;
    }

    public void setSubItems(ArrayList subItems) {
        this.subItems = subItems;
    }


    public void setItems(List items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    /**
     * subtitle also backs getChapterName, so this is what sets a catalog chapter's name.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * page also backs getSize, so a chapter's size is set through this setter.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getIndex() {
        return index;
    }


    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public String getAuthor() {
        return author;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPage() {
        return page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCount() {
        return count;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Writes chapterId, the same field as setChapterId, so a chapter order and a chapter id cannot
     * both be held on one object.
     */
    public void setChapterOrder(String chapterOrder) {
        this.chapterId = chapterOrder;
    }

    // Catalog-chapter names used by BookManager; each reads the field the parser fills from that
    // key (cname in subtitle, isfree in index, price in author, size in page, preorder in
    // pageSize, nextorder in totalPages).
    public String getChapterName() {
        return subtitle;
    }

    /**
     * Same field as getIndex, so whatever setIndex stored is reported as the download state.
     */
    public int getDownloaded() {
        return index;
    }

    public void setDownloaded(int downloaded) {
        this.index = downloaded;
    }

    public String getPrice() {
        return author;
    }

    public void setPrice(String price) {
        this.author = price;
    }

    /**
     * No setter named for size exists; the value comes from setPage.
     */
    public int getSize() {
        return page;
    }

    public int getSequence() {
        return pageSize;
    }

    public void setSequence(int sequence) {
        this.pageSize = sequence;
    }

    public int getSortOrder() {
        return totalPages;
    }

    public void setSortOrder(int sortOrder) {
        this.totalPages = sortOrder;
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    private String title;

    private String description;

    /**
     * Held as a raw ArrayList, stored by reference from setSubItems.
     */
    private ArrayList subItems;

    private int count;

    private int index;

    private String subtitle;

    private int total;

    private List items;

    private String author;

    private int rank;
    /**
     * page, pageSize and totalPages serve both the paging view and the chapter view, as the
     * accessors above show.
     */
    private int page;
    private int pageSize;
    private int totalPages;
    private String chapterId;
    private int localFlag;
    private int favorite;
}
