/*
 * Handles keys while the menu grid has focus. Menu and Back close a showing popup menu and consume
 * the key. Either volume key sends volume changes to the voice call stream and, if the popup is
 * showing, closes it and consumes the key.
 */
package com.bridetra.coolreader.reader;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

class MenuGridKeyListener implements View.OnKeyListener {
	
	final BookView bookView;
	
	MenuGridKeyListener(BookView bookView) {
		this.bookView = bookView;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		bookView.logger.debug("mMenuGrid.setOnKeyListener xxx keyCode=" + keyCode);
		bookView.dismissPopupHook();
		if (keyCode == KeyEvent.KEYCODE_MENU && bookView.popupMenu.isShowing()) {
			bookView.popupMenu.dismiss();
			bookView.popupMenu.setFocusable(false);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && bookView.popupMenu.isShowing()) {
			bookView.popupMenu.dismiss();
			bookView.popupMenu.setFocusable(false);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// setVolumeControlStream makes the hardware volume keys in this activity adjust
			// STREAM_VOICE_CALL.
			bookView.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
				bookView.popupMenu.dismiss();
				bookView.popupMenu.setFocusable(false);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			bookView.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// 首先判断当前是否显示了POP，如果显示了，就让POP自己去处理即可
			if (bookView.popupMenu != null && bookView.popupMenu.isShowing()) {
				bookView.popupMenu.dismiss();
				bookView.popupMenu.setFocusable(false);
				return true;
			}
		}

		// Other keys, and volume keys with no popup showing, return false so the system still
		// handles them.
		return false;
	}

}
