/*
 * Abstract base holding the shared book fields: text metadata, counts, scores, status and reading
 * progress. Author and description start empty, encoding starts as UTF-8 and progress starts at 0.
 */
package com.bridetra.coolreader.entity;

public abstract class BaseEntity {

    protected String title;
    protected String author = "";
    protected String description = "";
    protected String encoding = "UTF-8"; // Default encoding
    protected String path;
    protected String category; // File type, e.g. txt or umd
    protected String bookId;

    protected int size;
    protected long updateTime;
    protected int readCount;
    protected int status;
    protected int ownerId;
    protected int rating;
    protected int wordCount;
    protected int score;

    public int sortIndex = 0;
    protected int progress = 0;
    protected boolean downloaded = false;

    public String sourceUrl;
    public String localPath;

    @Override
    public String toString() {
        return title + " : " + author + " : " + bookId;
    }
}
