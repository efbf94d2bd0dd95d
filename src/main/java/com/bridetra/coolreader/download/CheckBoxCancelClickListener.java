/*
 * Closes the network-tip dialog from its close icon without reading the checkbox, so nothing is
 * passed on.
 */
package com.bridetra.coolreader.download;

import android.view.View;

class CheckBoxCancelClickListener implements View.OnClickListener {
	final DialogManager manager;

	CheckBoxCancelClickListener(DialogManager manager) {
		this.manager = manager;

	}

	@Override
	public void onClick(View v) {
		manager.checkDialog.dismiss();
	}
}
