/*
 * Holds one menu cell's icon and label, kept in the cell's tag.
 */
package com.bridetra.coolreader.reader.a;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
	ImageView iconView;
	TextView labelView;
}
