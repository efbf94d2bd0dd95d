/*
 * Maps the brightness seek bar to the reader window's screen brightness while the thumb moves, and
 * saves the bar position to the reader settings when a drag ends. Progress is read as a percent,
 * with a floor of 0.1 for small non-zero values. The window attributes are read, changed and
 * written back each time, so other window settings stay as they are.
 */
package com.bridetra.coolreader.reader;

import android.content.Context;
import android.view.WindowManager;
import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BookView bookView;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        bookView.logger.debug("mLightSeekBar.setOnSeekBarChangeListener progress " +
                progress);
        // Values 1 to 9 are raised to 0.1 so the screen is never dimmed below a tenth; progress 0
        // matches neither branch and leaves the current brightness untouched.
        if (progress > 0 && progress < 10) {
            WindowManager.LayoutParams lp = bookView.getWindow().getAttributes();
            lp.screenBrightness = 0.1f;
            bookView.logger.debug(
                    "mLightSeekBar.setOnSeekBarChangeListener lp.screenBrightness " +
                            lp.screenBrightness);
            bookView.getWindow().setAttributes(lp);
        } else if (progress >= 10) {
            WindowManager.LayoutParams lp = bookView.getWindow().getAttributes();
            // Progress is read as a percent: progress 55 gives 0.55, and progress 100 gives 1.0.
            lp.screenBrightness = progress * 1.0f / 100;
            bookView.logger.debug(
                    "mLightSeekBar.setOnSeekBarChangeListener lp.screenBrightness " +
                            lp.screenBrightness);
            bookView.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        bookView.logger.debug("BookView onStopTrackingTouch  seekBar.getProgress()="
                + seekBar.getProgress());
        // Stored under pageturn_brightness in READER_SETTINGS only when a drag ends, so progress
        // set without a touch drag is not saved; commit writes synchronously on the calling
        // thread.
        bookView.getSharedPreferences("READER_SETTINGS",
                Context.MODE_PRIVATE)
                .edit().putInt("pageturn_brightness", seekBar.getProgress())
                .commit();
    }

    BrightnessSeekBarListener(BookView bookview) {
        bookView = bookview;
    }
}
