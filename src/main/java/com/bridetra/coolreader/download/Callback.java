/*
 * Receives the outcome of a load: notifyStatus on failure, notifyResult on success, each with
 * request-specific extra data.
 */
package com.bridetra.coolreader.download;

public interface Callback {

	void notifyStatus(int eventType, int statusCode, String statusText, Object data);

	void notifyResult(int event, Object item, Object params);
}
