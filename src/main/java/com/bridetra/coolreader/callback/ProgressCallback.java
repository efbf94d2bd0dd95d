/*
 * Listener that receives a progress value for the item at a given position.
 */
package com.bridetra.coolreader.callback;

public interface ProgressCallback {
    public void onProgress(int position, int progress);
}
