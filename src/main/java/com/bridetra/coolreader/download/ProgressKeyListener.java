/*
 * Handles keys on the dialog that showProgress opens. Back closes the dialog and the activity only
 * when the context is a BookView. The volume keys set the activity's volume control to the
 * voice-call stream and are consumed. Any other key passes through.
 */
package com.bridetra.coolreader.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.bridetra.coolreader.reader.BookView;

class ProgressKeyListener implements android.content.DialogInterface.OnKeyListener {
	final DialogManager manager;

	final Context context;

	ProgressKeyListener(DialogManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// dismiss the progress and close the reader
			if (context instanceof BookView) {
				Activity activity = (Activity) context;
				// The field is dismissed but not set to null; hideProgress later gets past its
				// isShowing check on the closed dialog and clears it.
				manager.progressDialog.dismiss();
				activity.finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (context instanceof Activity) {
				((Activity) context)
						.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			}
			// Returning true consumes the volume key, so the dialog does nothing more with it; the
			// setting decides which stream the activity's volume keys adjust.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (context instanceof Activity) {
				((Activity) context)
						.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			}
			return true;
		}
		// Back also returns false, so the dialog's own back handling still runs; showProgress made
		// the dialog cancelable, so that cancels it.
		return false;
	}
}
