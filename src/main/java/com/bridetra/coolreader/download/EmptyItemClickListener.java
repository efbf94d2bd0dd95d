/*
 * Attached to the purchase dialog's list. Its onItemClick has an empty body, so tapping a row does
 * nothing and the dialog stays open.
 */
package com.bridetra.coolreader.download;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final DialogManager manager;

	EmptyItemClickListener(DialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	}
}
