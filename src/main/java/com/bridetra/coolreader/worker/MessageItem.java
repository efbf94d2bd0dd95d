/*
 * A request record built by MessageQueue.enqueue. It holds the Handler for the reply, the what
 * code copied into that reply, a payload object and a type byte. DownloadManager uses the type
 * byte to choose how the request is handled.
 */
package com.bridetra.coolreader.worker;

import android.os.Handler;

public class MessageItem {
	// general field
	private Handler handler = null;
	private int what = 0;
	private Object obj = null;

	// custom body
	private byte type = 0;

	public MessageItem(Handler handler, byte type, int what, Object obj) {
		this.handler = handler;
		this.what = what;
		this.obj = obj;
		this.type = type;
	}

	/**
	 * 得到请求信息里面的Handler
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 得到请求信息Handler的对应标示
	 * 
	 * @return
	 */
	public int getWhat() {
		return what;
	}

	/**
	 * 得到请求信息对象
	 * 
	 * @return
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * 得到请求信息类型
	 * 
	 * @return
	 */
	public byte getType() {
		return type;
	}
}
