package com.bridetra.coolreader.worker;

/**
 * Payload of a type 1 message, carried as the obj of a MessageItem.
 */
public class DownloadTask {
	private String source;
	private int sourceId;
	private String title;
	private String author;
	private boolean forceRefresh;
	private byte priority;

	public DownloadTask(String source, int sourceId, String title,
			String author, boolean forceRefresh) {
		this.source = source;
		this.sourceId = sourceId;
		this.title = title;
		this.author = author;
		this.forceRefresh = forceRefresh;
		// Every task gets priority 0xa (10); nothing changes it, and it is copied into the reply's
		// state.
		this.priority = 0xa;
	}

	/**
	 * 得到任务请求地址
	 * 
	 * @return
	 */
	public String getSource() {
		return source;
	}

	/**
	 * 得到任务bookId
	 * 
	 * @return
	 */
	public int getSourceId() {
		return sourceId;
	}

	/**
	 * 得到任务请求电子书标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 得到任务请求电子书作者
	 * 
	 * @return
	 */
	public String getAuthor() {
		return author;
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
