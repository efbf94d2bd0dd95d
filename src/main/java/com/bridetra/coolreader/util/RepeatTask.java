package com.bridetra.coolreader.util;

/**
 * Reposts itself every repeatDelay and calls dispatchRepeat while the button stays pressed.
 */
class RepeatTask implements Runnable {
	final RepeatButton button;

	RepeatTask(RepeatButton button) {
		this.button = button;
	}

	public void run() {
		button.dispatchRepeat(false);
		if (button.isPressed()) {
			button.postDelayed(this, button.repeatDelay);
		}
	}
}
