/*
 * Shows one shared toast and drops repeats of the same text while it may still be visible.
 */
package com.bridetra.coolreader.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	protected static Toast toast = null;
	private static String lastMessage;
	private static long lastShowTime = 0;
	private static long now = 0;

	public static void show(Context context, String message, int duration) {
		if (toast == null) {
			// The first caller's context is kept; later calls ignore their context and reuse this
			// toast.
			toast = Toast.makeText(context, message, duration);
			toast.show();
			lastMessage = message;
			now = System.currentTimeMillis();
		} else {
			now = System.currentTimeMillis();
			if (message.equals(lastMessage)) {
				// 3500 ms for long and 2000 ms for short. A suppressed call still moves
				// lastShowTime, so short calls at 0, 1500 and 3000 ms show only the first.
				if (now - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
					toast.show();
				}
			} else {
				lastMessage = message;
				toast.setText(message);
				toast.show();
			}
		}
		lastShowTime = now;
	}
}
