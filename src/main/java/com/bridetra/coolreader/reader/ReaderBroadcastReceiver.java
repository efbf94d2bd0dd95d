/*
 * Reacts to reader broadcasts by action. Battery changes store a new battery value and post
 * message 3. The order and prompt actions open OrderActivity or PromptActivity for a result, and
 * the return-main action reloads book state and exits the book. Intents without an action are
 * ignored.
 */
package com.bridetra.coolreader.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.ui.OrderActivity;
import com.bridetra.coolreader.ui.PromptActivity;

class ReaderBroadcastReceiver extends BroadcastReceiver {

	final BookView bookView;

	ReaderBroadcastReceiver(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (null == action) {
			return;
		}
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// Level over scale gives a percent. The default scale of 100 avoids dividing by zero
			// when the extra is absent. For example, level 45 of scale 200 gives 22. Message 3 is
			// sent only when the result differs from batteryIndex.
			int currentLevel = intent.getIntExtra("level", 0);
			int total = intent.getIntExtra("scale", 100);
			int percent = bookView.toZoomLevel(currentLevel * 100
					/ total);
			// Comparing before storing means an unchanged percent posts nothing, so repeated
			// battery broadcasts do not trigger repeated refreshes.
			if (percent != BookViewController.getInstance().batteryIndex) {
				BookViewController.getInstance().batteryIndex = percent;
				bookView.messageHandler
						.sendEmptyMessage(3);
			}
		} else if (action.equals("com.bridetra.coolreader.enter.order")) {
			// The loaded flag is set before OrderActivity starts, so a repeated order broadcast
			// returns here instead of opening a second screen. A missing chapter extra defaults to
			// 101 and is forwarded unchanged.
			if (ReaderApplication.getInstance().isBookLoaded()) {
				return;
			}
			ReaderApplication.getInstance().setBookLoaded(true);
			int curChapter = intent.getIntExtra("current chapter",
					101);
			Intent order = new Intent(bookView.activityContext,
					OrderActivity.class);
			order.putExtra("current chapter", curChapter);
			// Request codes 136 and 137 come back with the order and prompt results.
			bookView.startActivityForResult(order,
					136);
			return;
		} else if (action.equals("com.bridetra.coolreader.enter.prompt")) {
			Intent order = new Intent(bookView.activityContext,
					PromptActivity.class);
			bookView.startActivityForResult(
					order,
					137);
		} else if (action.equals("com.bridetra.coolreader.return.main")) {
			// Book state is reloaded before exitBook(true), and the slide animations are set right
			// after it.
			ReaderApplication.getInstance().loadBookState();
			bookView.exitBook(true);
			bookView.overridePendingTransition(R.anim.push_left_in_no_alpha,
					R.anim.push_right_out_no_alpha);
		}
	}
}
