/*
 * Serializable Item used both for a book listing entry (name, author, summary, cover, price,
 * counts, score) and for a chapter row. The chapter accessors have no fields of their own and
 * store into the book fields. Paired names therefore share storage: setChapterName writes
 * bookName, setBookId writes summary, setFilePath writes coverUrl, setLocalFlag writes readCount
 * and setRemainKubi writes sourceName. If an object is filled as a chapter, its book getters
 * return the chapter values.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

import java.io.Serializable;

public class BookEntity extends Item implements Serializable {

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getBookName() {
        return bookName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPrice() {
        return price;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public int getStatus() {
        return status;
    }

    // Chapter-row names used by BookManager, BookInfo and the parser; each reads the chapter column
    // the field holds (bookid in summary, chapterorder in authorName, chapterpath in coverUrl,
    // isfree in wordCount, freechapter in chapterCount, type in readCount, preorder in status,
    // nextorder in score, size in rating).
    public String getBookId() {
        return summary;
    }

    public void setBookId(String bookId) {
        this.summary = bookId;
    }

    /**
     * getChapterId and getChapterOrder both read authorName, so a chapter's id and its order are
     * one value.
     */
    public String getChapterId() {
        return authorName;
    }

    public void setChapterId(String chapterId) {
        this.authorName = chapterId;
    }

    public String getChapterOrder() {
        return authorName;
    }

    public void setChapterName(String chapterName) {
        this.bookName = chapterName;
    }

    public String getFilePath() {
        return coverUrl;
    }

    public void setFilePath(String filePath) {
        this.coverUrl = filePath;
    }

    public int getDownloaded() {
        return wordCount;
    }

    /**
     * wordCount backs getDownloaded, getPayState and getWordCount alike, so setting 1 here makes
     * getPayState return 1 as well.
     */
    public void setDownloaded(int downloaded) {
        this.wordCount = downloaded;
    }

    /**
     * chapter.isfree: 0 means the chapter may be read.
     */
    public int getPayState() {
        return wordCount;
    }

    public int getFavorite() {
        return chapterCount;
    }

    /**
     * Shares chapterCount with setChapterCount, so a favourite flag replaces the chapter count.
     */
    public void setFavorite(int favorite) {
        this.chapterCount = favorite;
    }

    public void setLocalFlag(int localFlag) {
        this.readCount = localFlag;
    }

    public int getSequence() {
        return status;
    }

    /**
     * status doubles as the sequence, so setStatus and setSequence overwrite each other; setScore
     * and setSortOrder do the same through score.
     */
    public void setSequence(int sequence) {
        this.status = sequence;
    }

    public int getSortOrder() {
        return score;
    }

    public void setSortOrder(int sortOrder) {
        this.score = sortOrder;
    }

    /**
     * rating holds the chapter size, so getRating returns it and setRating and setSize overwrite
     * each other.
     */
    public void setSize(int size) {
        this.rating = size;
    }

    /**
     * Stored in sourceName, so getSourceName returns this value.
     */
    public void setRemainKubi(String remainKubi) {
        this.sourceName = remainKubi;
    }

    private String coverUrl;
    /**
     * tags, bookUrl and lastChapter have their own fields and are not shared with any chapter
     * accessor.
     */
    private String tags;
    private int score;
    private String bookUrl;
    private int status;
    private String lastChapter;
    private int chapterCount;
    private String bookName;
    private String authorName;
    private int wordCount;
    private String summary;
    private String sourceName;
    private int rating;
    private int readCount;
    /**
     * Price starts as "0" rather than null, so getPrice returns "0" until setPrice runs.
     */
    private String price = "0";

}
