/*
 * Repeat callback for the zoom-out button: each repeat lowers the zoom bar by one until it reaches
 * 0. The closing call, with repeatcount -1, applies the bar value to the controller as zoom,
 * computed as progress / 10000. The controller's zoom changes only on that closing call; repeats
 * move the bar and its label.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

import com.bridetra.coolreader.callback.ItemClickCallback;
import com.bridetra.coolreader.reader.ui.BookViewController;

public class LeftRepeatListener implements ItemClickCallback {

    final BookView bookView;

    @Override
    public void onItemClick(View v, long duration, int repeatcount) {
        bookView.logger.debug("onRepeat duration=" + duration);
        bookView.logger.debug("onRepeat repeatcount=" +
                repeatcount);

        bookView.logger.debug("LeftRepeatListener onRepeat duration=" +
                duration + ";repeatcount=" + repeatcount);
        if (repeatcount != -1) {
            float zoom = bookView.zoomSeekBar.getProgress();
            bookView.logger.debug("onRepeat duration percent=" + zoom);
            // At 0 further repeats do nothing, so the bar never goes below 0.
            if (zoom <= 0)
                return;
            zoom -= 1;
            bookView.zoomSeekBar.setProgress((int)zoom); // 底条进度
            // Shown without fixed decimals: progress 1234 displays as 12.34%.
            bookView.zoomText.setText(zoom / 100.0 + "%"); // 进度数
        } else {
            float zoom = bookView.zoomSeekBar.getProgress();
            bookView.updateZoomButtons(zoom);
            // Progress 5000 becomes a zoom of 0.5.
            BookViewController.getInstance().setZoom((float)(zoom / 10000.0));
        }

    }

    public LeftRepeatListener(BookView bookview) {
        bookView = bookview;
    }
}
