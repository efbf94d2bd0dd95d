/*
 * Sends a chapter request through HttpClient and relays the listener's replies to the Callback
 * stored by the latest load. Each event type chooses which stored field travels with the reply as
 * extra data. Because that state lives in fields, a second load before the first reply changes the
 * callback and parameters the first reply is reported with.
 */
package com.bridetra.coolreader.download;

import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.net.Listener;
import com.bridetra.coolreader.parser.ServiceLocator;
import java.util.HashMap;

public class RequestTask implements Listener, Loader {

	private Callback callback;
	/**
	 * Maps each request id returned by sendRequest to the callback given with it.
	 */
	private HashMap pending;
	private int requestId;
	// parameters for load
	private String account;
	private String token;
	private LocalBook session;
	private int code;
	/**
	 * Holds 3 until load stores the caller's type; sent back with event 17.
	 */
	private int type = 3;

	public RequestTask() {
		pending = new HashMap(5);
	}

	@Override
	public void onEvent(Event event, int requestId) {

	}

	@Override
	public void onProgress(long done, long total, int requestId) {

	}

	/**
	 * Event types 14, 16, 17, 18 and 19 go to notifyStatus with null, account, type, session and
	 * null as extra data. Other types, and any error before a callback is set, are dropped.
	 * requestId is not used to pick the callback.
	 */
	@Override
	public void onError(int eventType, int requestId, int statusCode,
			String statusText) {
		switch (eventType) {
		case 14:
			if (callback != null) {
				callback.notifyStatus(eventType, statusCode, statusText, null);
			}
			break;
		case 16:
			if (callback != null) {
				callback.notifyStatus(eventType, statusCode, statusText, account);
			}
			break;
		case 17:
			if (callback != null) {
				callback.notifyStatus(eventType, statusCode, statusText,
						Integer.valueOf(type));
			}
			break;
		case 18:
			if (callback != null) {
				callback.notifyStatus(eventType, statusCode, statusText, session);
			}
			break;
		case 19:
			if (callback != null) {
				callback.notifyStatus(eventType, statusCode, statusText, null);
			}
			break;
		}
	}

	/**
	 * Mirrors onError, except that event 19 carries code boxed as an Integer instead of null.
	 */
	@Override
	public void onNetResponse(int eventType, Item item, int requestId) {
		switch (eventType) {
		case 14:
			if (callback != null) {
				callback.notifyResult(eventType, item, null);
			}
			break;
		case 16:
			if (callback != null) {
				callback.notifyResult(eventType, item, account);
			}
			break;
		case 17:
			if (callback != null) {
				callback.notifyResult(eventType, item, Integer.valueOf(type));
			}
			break;
		case 18:
			if (callback != null) {
				callback.notifyResult(eventType, item, session);
			}
			break;
		case 19:
			if (callback != null) {
				callback.notifyResult(eventType, item, Integer.valueOf(code));
			}
			break;
		}
	}

	@Override
	public void load(int type, String account, String token, Callback callback) {
		// If any of account, token or callback is null, nothing is sent and no callback ever
		// fires.
		if (account != null && token != null && callback != null) {
			this.type = type;
			this.account = account;
			this.token = token;
			this.callback = callback;

			String requestString = ServiceLocator.getRequestFactory()
					.buildChapterRequest(type, account, token);
			// event 17 is answered through notifyStatus / notifyResult
			requestId = HttpClient
					.getInstance()
					.sendRequest("http://test.books.example/api/",
							17,
							requestString, this);
			// Keyed by the id that sendRequest returned.
			pending.put(Integer.valueOf(requestId), this.callback);
		}
	}
}
