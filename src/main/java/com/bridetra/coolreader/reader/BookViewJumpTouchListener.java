/*
 * Drives the next-page jump button. A press shorter than 500 ms moves the TxtDocument to the next
 * page and notifies the controller's listeners. A down event arriving more than a second after the
 * first recorded press bumps the zoom seek bar by one step and updates the percent label. downTime
 * holds the first press and is cleared on release, so each gesture is timed from its own start.
 */
package com.bridetra.coolreader.reader;

import android.view.MotionEvent;
import android.view.View;

import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;

import java.text.DecimalFormat;

/**
 * 向后监听
 */
class BookViewJumpTouchListener implements View.OnTouchListener {
    final BookView bookView;
    long downTime;// 判断按下还是滑动
    long upTime;// 判断按下还是滑动

    BookViewJumpTouchListener(BookView bv) {
        bookView = bv;
        downTime = 0;
        upTime = 0;
    }

	@Override
	public boolean onTouch(View arg0, MotionEvent me) {
		bookView.logger.debug("mJumpRightBtn getAction=" + me.getAction());
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			if (downTime == 0) {
				downTime = System.currentTimeMillis();
			}
			float zoom = bookView.zoomSeekBar.getProgress();
			// Progress is capped at 10000; at the cap the event is consumed.
			if (zoom >= 10000) {
				return true;
			}
			if (System.currentTimeMillis() - downTime > 1000) {
				zoom++;
				bookView.zoomSeekBar.setProgress((int) zoom);
				DecimalFormat t = new DecimalFormat("##0.00");
				// Example: progress 1234 shows as 12.34%.
				double z = zoom / 100.0;
				bookView.zoomText.setText(t.format(z) + "%");
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			upTime = System.currentTimeMillis();
			if (upTime - downTime < 500) {
				((TxtDocument) BookViewController.getInstance().document)
						.moveToNextPage();
				BookViewController.getInstance().notifyListeners();
			}
			downTime = 0;

			float zoom = bookView.zoomSeekBar.getProgress();
			bookView.updateZoomButtons(zoom);
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
