/*
 * Listener told which view was clicked, with its item id and list position.
 */
package com.bridetra.coolreader.callback;

import android.view.View;

public interface ItemClickCallback {
    public void onItemClick(View target, long id, int position);
}
