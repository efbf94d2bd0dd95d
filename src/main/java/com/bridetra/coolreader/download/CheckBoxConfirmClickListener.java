/*
 * Handles the confirm area of the network-tip dialog: it closes the dialog every time, and only
 * when the user ticked the checkbox passes the context and URL to ReaderUtils.doNothing.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.bridetra.coolreader.util.ReaderUtils;

class CheckBoxConfirmClickListener implements View.OnClickListener {
	final DialogManager manager;

	final Context context;

	final CheckBox checkBox;

	final String url;

	CheckBoxConfirmClickListener(DialogManager manager,
			CheckBox checkBox, Context context, String url) {
		this.manager = manager;
		this.checkBox = checkBox;
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		manager.checkDialog.dismiss();
		// The box is read at click time, so it gives the state when the user confirms, not when
		// the dialog was built.
		if (checkBox.isChecked()) {
			ReaderUtils.doNothing(context, url);
		}
	}
}
