/*
 * A single background thread that polls MessageQueue for requests and handles them one at a time.
 * post enqueues a request. run dequeues and processes it, then sleeps 500 ms on every pass,
 * forever. Only type 1 is handled. It restores or refreshes book data, extracts a chapter file
 * through BookZipExtractor, and replies to the request's Handler with a ResultMessage carrying the
 * error code and the task's priority.
 */
package com.bridetra.coolreader.worker;

import android.os.Handler;
import android.os.Message;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BookZipExtractor;

public class DownloadManager extends Thread {
	// field
	private static DownloadManager instance = null;

	// custom field
	private MessageQueue queue = null;

	public DownloadManager() {
		queue = MessageQueue.getInstance();
	}

	/**
	 * The first call creates and starts the thread. Later calls return that same running instance.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
			instance.start();
		}
		return instance;
	}

	/**
	 * 将消息加入请求队列
	 * 
	 * @param handler
	 * @param type
	 * @param what
	 * @param o
	 */
	public void post(Handler handler, byte type, int what, Object o) {
		ReaderLog.getInstance("")
				.info(">> WorkThread >> RECEIVE MESSAGE: " + type);
		queue.enqueue(handler, type, what, o);
	}

	public void processMessage(MessageItem msgItem) {
		// process message item...
		byte type = msgItem.getType();
		// The payload is cast to DownloadTask before the type is checked, so every posted object
		// must be a DownloadTask or null.
		DownloadTask task = (DownloadTask) msgItem.getObj();

		ReaderLog.getInstance("").info(
				">> WorkThread >> PROCESS MESSAGE: " + type);
		if (type == 1) {
			// A type-1 request with no task only triggers startPreStore, and only when
			// restoreBookLoaded reports false.
			if (task == null) {
				if (!ReaderApplication.getInstance().restoreBookLoaded()) {
					BookManager.getInstance().startPreStore(null);
				}
			} else {
				// On a forced refresh, startPreStore runs and the chapter DAO is cleared using the
				// chapter count before the chapter file is prepared.
				if (task.isForceRefresh()) {
					BookManager.getInstance().startPreStore(null);
					DaoManager.getChapterDao().clear(
							ReaderApplication.getInstance().getChapterCount());
				}
				byte errorCode = BookZipExtractor.getInstance(
						ReaderApplication.getInstance()
								.getApplicationContext()).prepareChapterFile(
						task.getBookId(), task.getZipIndex(), task.getChapterFileName(),
						task.getChapterPath());
				if (msgItem.getHandler() != null) {
					// feed back handler, and update your view...
					Message message = msgItem.getHandler().obtainMessage();
					// The reply carries the request's what code, so the receiving Handler can
					// match it to its request.
					message.what = msgItem.getWhat();
					ResultMessage resultMsg = new ResultMessage(errorCode);
					resultMsg.setState(task.getPriority());
					message.obj = resultMsg;
					msgItem.getHandler().sendMessage(message);
				}
			}
		}
	}

	@Override
	public void run() {
		long startTime = 0;
		MessageItem msgItem = null;
		// wait work...
		for (;;) {
			msgItem = queue.dequeue();
			if (msgItem != null) {
				ReaderLog.getInstance("").info(
						">> WorkThread >> start working....");
				startTime = System.currentTimeMillis();
				processMessage(msgItem);
				ReaderLog.getInstance("").info(
						">> WorkThread >> Work is done in "
								+ (System.currentTimeMillis() - startTime)
								/ 1000.0 + "s...");
			}
			try {
				// This sleep also runs after a processed item, so queued requests are taken at
				// most one per 500 ms plus the work time. An interrupt is only printed, and the
				// loop keeps going.
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
