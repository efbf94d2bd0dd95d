/*
 * Serializable Item that carries either a chapter (title, URLs, neighbouring ids, content, pages)
 * or a book record. The book-record accessors have no storage of their own and reuse the chapter
 * fields. Because of this sharing, paired names write the same slot: setBookName and setChapterUrl
 * overwrite each other, as do setAuthor/setPrevUrl, setFirstChapter/setNextId,
 * setBookStatus/setIndex and setIconLocalPath/setLabel. Code that fills one view must not also
 * fill the aliased chapter field on the same object.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.io.Serializable;
import java.util.List;

public class BookChapterEntity extends Item implements Serializable {
    /**
     * Starts with no content and no book id, so getContent returns null until setContent is
     * called.
     */
    public BookChapterEntity() {
        content = null;
        bookId = null;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getPages.
     */
    public void setPages(List pages) {
        this.pages = pages;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    /**
     * pageCount also backs getSize, so this sets the book-record size as well.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * sequence also backs getTotalChapters, so a chapter's sequence and a book's chapter total
     * share one field.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    /**
     * name also backs getIconUrl, so the chapter name and the book icon URL are the same value.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List getPages() {
        return pages;
    }

    public String getNextId() {
        return nextId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrevId() {
        return prevId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Reads the same field as getDeleteFlag; it stays 0 until setDeleteFlag runs.
     */
    public int getFlag() {
        return flag;
    }

    // Book-record names used by BookManager and the zip download; each reads the field the parser
    // fills from that key (bookname in chapterUrl, author in prevUrl, bookicon in name,
    // firstchapter in nextId, bookstatus in index, size in pageCount; the icon file in label).
    public String getBookId() {
        return bookId;
    }

    public String getAuthor() {
        return prevUrl;
    }

    public void setAuthor(String author) {
        this.prevUrl = author;
    }

    public String getBookName() {
        return chapterUrl;
    }

    public void setBookName(String bookName) {
        this.chapterUrl = bookName;
    }

    public String getIconUrl() {
        return name;
    }

    public String getIconLocalPath() {
        return label;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.label = iconLocalPath;
    }

    public String getFirstChapter() {
        return nextId;
    }

    public void setFirstChapter(String firstChapter) {
        this.nextId = firstChapter;
    }

    public int getBookStatus() {
        return index;
    }

    public void setBookStatus(int bookStatus) {
        this.index = bookStatus;
    }

    public int getSize() {
        return pageCount;
    }

    public int getDeleteFlag() {
        return flag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.flag = deleteFlag;
    }

    /**
     * Reads sequence, which setSequence writes; there is no separate chapter-total field.
     */
    public int getTotalChapters() {
        return sequence;
    }

    private String chapterTitle;
    private String chapterUrl;
    private String prevUrl;
    private String nextUrl;
    private String prevId;
    private String nextId;
    private int pageCount;
    private String summary;
    private String bookId;

    private String label;
    private String name;

    private int length;
    private int offset;
    private int index;

    private int flag = 0;
    private int sequence;
    private String content = null;

    /**
     * Raw List with no element type, so callers must cast what getPages returns.
     */
    private List pages;
}
