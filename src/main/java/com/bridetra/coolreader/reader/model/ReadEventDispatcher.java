/*
 * Broadcasts (message, time) pairs to registered ProgressCallback listeners in registration order.
 * BookCheckTask uses it to report the progress of an open.
 */
package com.bridetra.coolreader.reader.model;

import com.bridetra.coolreader.callback.ProgressCallback;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.ArrayList;
import java.util.List;

public class ReadEventDispatcher {
	private static ReadEventDispatcher instance = null;
	private ReaderLog log = ReaderLog.getInstance(ReadEventDispatcher.class.getName());
	private List listeners = new ArrayList();

	private ReadEventDispatcher() {
	}

	/**
	 * Created lazily without synchronization, so the first call has to come from a single thread.
	 */
	public static ReadEventDispatcher getInstance() {
		if (instance == null) {
			instance = new ReadEventDispatcher();
		}
		return instance;
	}

	/**
	 * Iterates the live list, so a listener that adds or removes listeners inside onProgress makes
	 * the ArrayList iterator throw ConcurrentModificationException.
	 */
	public void notifyListeners(int message, int time) {
		for (ProgressCallback listener : (List<ProgressCallback>) listeners) {
			listener.onProgress(message, time);
		}
	}

	/**
	 * Duplicates are kept and each copy is notified; removeListener drops one copy per call.
	 */
	public void addListener(ProgressCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(ProgressCallback listener) {
		listeners.remove(listener);
	}
}
