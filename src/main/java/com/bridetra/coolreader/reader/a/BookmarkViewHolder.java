/*
 * Holds one bookmark row's text views, kept in the row's tag for reuse.
 */
package com.bridetra.coolreader.reader.a;

import android.widget.TextView;

class BookmarkViewHolder {
    TextView nameView;
    TextView authorView;
    TextView descView;
    TextView dateView;
    TextView countView;
}
