/*
 * Starts a load for an account and token and reports the outcome through the Callback.
 */
package com.bridetra.coolreader.download;

public interface Loader {
	public void load(int type, String account, String token, Callback callback);
}
