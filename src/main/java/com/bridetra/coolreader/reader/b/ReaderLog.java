/*
 * One shared logger that writes to the ONEBOOK tag, prefixed with the current thread's name, and
 * writes nothing until enabled is set true.
 */
package com.bridetra.coolreader.reader.b;

import android.util.Log;

public class ReaderLog {
	public boolean enabled = false;
	private static ReaderLog instance = null;
	
	private ReaderLog(String name) {
	}
	
	/**
	 * The name is ignored, and the first call creates the only instance, so every class gets the
	 * same object and shares one enabled flag.
	 */
	public static ReaderLog getInstance(String name) {
		if (null == instance) {
			instance = new ReaderLog(name);
		}
		return instance;
	}

	/**
	 * Appends the throwable's stack trace on a new line after the message.
	 */
	public void infoWithStack(String string, Throwable e) {
		if (enabled) {
			Log.i("ONEBOOK", "{Thread:" + Thread.currentThread().getName() + "}: " + string + "\n" + Log.getStackTraceString(e));
		}
	}
	
	public void verbose(String message) {
		if (enabled) {
			Log.v("ONEBOOK", "{Thread:" + Thread.currentThread().getName() + "}: " + message);
		}
	}
	
	public void debug(String message) {
		if (enabled) {
			Log.d("ONEBOOK", "{Thread:" + Thread.currentThread().getName() + "}: " + message);
		}
	}
	
	public void info(String message) {
		if (enabled) {
			Log.i("ONEBOOK", "{Thread:" + Thread.currentThread().getName() + "}: " + message);
		}
	}
	
	public void error(String message) {
		if (enabled) {
			Log.e("ONEBOOK", "{Thread:" + Thread.currentThread().getName() + "}: " + message);
		}
	}
}
