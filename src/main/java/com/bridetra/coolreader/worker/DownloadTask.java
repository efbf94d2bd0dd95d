/*
 * A request description for DownloadManager: the book id, zip package index, chapter file name and
 * cache path, a force-refresh flag, and a reply priority.
 */
package com.bridetra.coolreader.worker;

public class DownloadTask {
	private String bookId;
	private int zipIndex;
	private String chapterFileName;
	private String chapterPath;
	private boolean forceRefresh;
	private byte priority;

	public DownloadTask(String bookId, int zipIndex, String chapterFileName,
			String chapterPath, boolean forceRefresh) {
		this.bookId = bookId;
		this.zipIndex = zipIndex;
		this.chapterFileName = chapterFileName;
		this.chapterPath = chapterPath;
		this.forceRefresh = forceRefresh;
		// There is no setter, so every task reports priority 10. DownloadManager copies this value
		// into the reply's state.
		this.priority = 0xa;
	}

	/**
	 * 得到任务bookId
	 * 
	 * @return
	 */
	public String getBookId() {
		return bookId;
	}

	/**
	 * 得到任务Zip包序号
	 * 
	 * @return
	 */
	public int getZipIndex() {
		return zipIndex;
	}

	/**
	 * 得到任务章节文件名
	 * 
	 * @return
	 */
	public String getChapterFileName() {
		return chapterFileName;
	}

	/**
	 * 得到任务章节文件缓存路径
	 * 
	 * @return
	 */
	public String getChapterPath() {
		return chapterPath;
	}

	/**
	 * 是否强制刷新
	 * 
	 * @return
	 */
	public boolean isForceRefresh() {
		return forceRefresh;
	}

	/**
	 * 得到下载应答消息优先级
	 * 
	 * @return
	 */
	public byte getPriority() {
		return priority;
	}
}
