/*
 * Repeat callback for the zoom-in button: each repeat raises the zoom bar by one, up to 10000. The
 * closing call, with repeatcount -1, refreshes the buttons and applies progress / 10000 to the
 * controller as zoom.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

import com.bridetra.coolreader.callback.ItemClickCallback;
import com.bridetra.coolreader.reader.ui.BookViewController;

public class RightRepeatListener implements ItemClickCallback {

    final BookView bookView;

    @Override
    public void onItemClick(View v, long duration, int repeatcount) {

        bookView.logger.debug("onRepeat duration=" + duration);
        bookView.logger.debug("onRepeat repeatcount=" +
                repeatcount);

        bookView.logger.debug("RightRepeatListener onRepeat duration=" +
                duration + ";repeatcount=" + repeatcount);
        if (repeatcount != -1) {
            float zoom = bookView.zoomSeekBar.getProgress();
            // 10000 is the cap, which corresponds to zoom 1.0 and a label of 100.0%.
            if (zoom >= 10000)
                return;
            zoom += 1;
            bookView.zoomSeekBar.setProgress((int)zoom); // 底条进度
            // Shown without fixed decimals: progress 1230 gives 12.3%.
            bookView.zoomText.setText(zoom / 100.0 + "%"); // 进度数
        } else {
            float zoom = bookView.zoomSeekBar.getProgress();
            bookView.updateZoomButtons(zoom);
            // Progress 7500 becomes a zoom of 0.75.
            BookViewController.getInstance().setZoom((float)(zoom / 10000.0));
        }
    }

    public RightRepeatListener(BookView bookview) {
        bookView = bookview;
    }
}
