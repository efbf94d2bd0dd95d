/*
 * A process-wide FIFO of MessageItem requests behind a singleton. enqueue and dequeue are
 * synchronized on the instance. dequeue returns null when the queue is empty instead of waiting,
 * so the consumer has to poll.
 */
package com.bridetra.coolreader.worker;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MessageQueue {
	// field
	private static volatile MessageQueue instance = null;

	// custom field
	private static List queue = null; // 内存队列

	// constructor
	private MessageQueue() {
	}

	public static MessageQueue getInstance() {
		if (instance == null) {
			instance = new MessageQueue();
		}
		// The static list is only created here, so getInstance must run before enqueue or dequeue.
		if (queue == null) {
			queue = new ArrayList();
		}
		return instance;
	}

	/**
	 * 入队列
	 * 
	 * @param obj
	 */
	public synchronized void enqueue(Handler handler, byte type, int what, Object obj) {
		MessageItem msgItem = new MessageItem(handler, type, what, obj);
		queue.add(msgItem);
	}

	/**
	 * 出队列
	 * 
	 * @return
	 */
	public synchronized MessageItem dequeue() {
		MessageItem msgItem = null;
		if (queue != null && queue.size() > 0) {
			msgItem = (MessageItem) queue.get(0);
			// Always taking index 0 makes requests come out in the order they were enqueued.
			queue.remove(0);
		}
		return msgItem;
	}
}
