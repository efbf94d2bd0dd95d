/*
 * Serializable shelf record for a book stored on the device. On top of BaseEntity it adds a read
 * position, the file, source fields, book-table flags (local marker, delete flag, cache flag,
 * sales mode) and name and author sort keys. Equality and hashing rest on bookId alone, so two
 * LocalBook objects with the same id count as one entry in a set or as one map key.
 * createReaderModel turns the record into the page model the reader shows.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.reader.b.MathUtils;
import com.bridetra.coolreader.reader.model.BasePage;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;

import java.io.File;
import java.io.Serializable;

public class LocalBook extends BaseEntity implements Serializable {
    /**
     * Returns a TxtDocument for this book whatever the category, so txt, umd and any other value
     * all open the same way. category must be non-null because equalsIgnoreCase is called on it.
     */
    public BasePage createReaderModel(BookViewController controller) {
        if (category.equalsIgnoreCase("txt") || category.equalsIgnoreCase("umd")) {
            return new TxtDocument(this);
        }

        return new TxtDocument(this);
    }

    public String getEncoding() {
        return encoding;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setEncoding(String value) {
        if (MathUtils.equalsSafe(encoding, value) == false) { // 有新的编码才更新
            encoding = value;
        }
    }

    public void setReadPosition(ReadPosition readPosition) {
        this.readPosition = readPosition;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Always reports true; no field is checked.
     */
    public boolean isValid() {
        return true;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Compares only bookId. A book with id "42" equals any other book with "42" regardless of path
     * or title, and two books whose ids are both null are equal.
     */
    public boolean equals(Object o) {
        String otherId = ((LocalBook) o).bookId;
        return bookId == null ? otherId == null : bookId.equals(otherId);
    }

    public int getStatus() {
        return status;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * sourceUrl and localPath are public fields inherited from BaseEntity; these accessors read
     * and write those same fields.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Matches equals by hashing bookId, with 0 for a null id, so equal books land in the same hash
     * bucket.
     */
    public int hashCode() {
        return bookId == null ? 0 : bookId.hashCode();
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPath() {
        return path;
    }

    public ReadPosition getReadPosition() {
        return readPosition;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getScore() {
        return score;
    }

    public int getProgress() {
        return progress;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getRating() {
        return rating;
    }

    public int getSize() {
        return size;
    }

    // book.online (2 = local book); kept apart from status, which marks an open book.
    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    // book.type: only rows with 0 are listed.
    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    // book.downloadtype
    public int getCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(int cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public int getSalesMode() {
        return salesMode;
    }

    public void setSalesMode(int salesMode) {
        this.salesMode = salesMode;
    }

    public String getNameSortKey() {
        return nameSortKey;
    }

    public void setNameSortKey(String nameSortKey) {
        this.nameSortKey = nameSortKey;
    }

    public String getAuthorSortKey() {
        return authorSortKey;
    }

    public void setAuthorSortKey(String authorSortKey) {
        this.authorSortKey = authorSortKey;
    }

    /**
     * Public, and also reachable through getReadPosition and setReadPosition, which return and
     * store this same object reference.
     */
    public ReadPosition readPosition;
    public File file;
    /**
     * fileName starts empty and sourceType starts as "none" until other code assigns them
     * directly.
     */
    public String fileName = "";
    public String sourceType = "none";
    private int bookStatus;
    private int deleteFlag;
    private int cacheFlag;
    private int salesMode;
    /**
     * Sort keys are separate strings: setting a title does not change nameSortKey, and setting an
     * author does not change authorSortKey.
     */
    private String nameSortKey;
    private String authorSortKey;
}
