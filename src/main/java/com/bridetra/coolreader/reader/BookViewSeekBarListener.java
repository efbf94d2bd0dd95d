/*
 * Keeps the zoom percent label in step with the seek bar while it moves, and applies the zoom only
 * when the user lifts the thumb.
 */
package com.bridetra.coolreader.reader;

import android.widget.SeekBar;

import com.bridetra.coolreader.reader.ui.BookViewController;

import java.text.DecimalFormat;

class BookViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BookView bookView;

    BookViewSeekBarListener(BookView bv) {
        bookView = bv;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        DecimalFormat t = new DecimalFormat("##0.00");
        double z = progress / 100.0;
        bookView.zoomText.setText(t.format(z) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bookView.updateZoomButtons(seekBar.getProgress());

        // Progress is divided by 10000 to get the zoom factor, so 5000 gives 0.5 while the label
        // reads 50.00%.
        double zoom = ((double) seekBar.getProgress()) / 10000;
        BookViewController.getInstance().setZoom((float) zoom);
    }
}
