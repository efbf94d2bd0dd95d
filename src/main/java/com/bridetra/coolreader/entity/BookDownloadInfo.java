/*
 * Serializable Item holding download details for a book: URL, save path, file name, sizes, chapter
 * count, start offset, checksum and MD5, discount, expiry, retry count and error text. Only
 * setters are declared here.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.Serializable;
import java.util.Date;

public class BookDownloadInfo extends Item implements Serializable {

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setDiscount(String discount) {
        // A discount that ReaderUtils.isEmptyString judges empty is stored as "0". Otherwise the
        // text is parsed as a float and passed to ReaderUtils.formatNumber, so "8.5" goes through
        // as 8.5f. Text that is not a number makes Float.valueOf throw NumberFormatException.
        this.discount = (ReaderUtils.isEmptyString(discount)) ? "0" : ReaderUtils.formatNumber(Float.valueOf(discount).floatValue());
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private int totalSize;
    private int chapterCount;
    private String downloadUrl;
    private Date expireTime;
    private int startOffset;
    private String checksum;
    private String md5;
    private String discount;
    private String fileName;
    private String savePath;
    private int retryCount;
    private String errorMessage;
}
