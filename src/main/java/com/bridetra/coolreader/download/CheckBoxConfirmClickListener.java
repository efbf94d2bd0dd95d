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

	CheckBoxConfirmClickListener(DialogManager dialogmanager,
			CheckBox checkbox, Context context, String s) {
		manager = dialogmanager;
		checkBox = checkbox;
		this.context = context;
		url = s;
	}

	/**
	 * The checkbox is read at click time, so its latest state decides whether the url is passed
	 * on.
	 */
	@Override
	public void onClick(View v) {
		manager.checkDialog.dismiss();
		if (checkBox.isChecked()) {
			ReaderUtils.doNothing(context, url);
		}
	}
}
