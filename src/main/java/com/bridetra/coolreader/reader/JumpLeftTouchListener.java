/*
 * Touch listener for the left jump button. A short press turns to the previous page. When a down
 * event arrives more than a second after the press began, the zoom bar steps down by one.
 * pressStartTime is shared across events and set back to 0 on release.
 */
package com.bridetra.coolreader.reader;

import android.view.MotionEvent;
import android.view.View;

import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;

import java.text.DecimalFormat;

class JumpLeftTouchListener implements View.OnTouchListener {

    final BookView bookView;
    long pressStartTime;
    long pressEndTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        bookView.logger.debug("mJumpLeftBtn getAction=" +
                event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first down of a press records the start time, because release sets it back
            // to 0.
            if (pressStartTime == 0) {
                pressStartTime = System.currentTimeMillis();
            }
            float zoom = bookView.zoomSeekBar.getProgress();
            // Stops at 0, so the bar never goes negative; the event is consumed without stepping.
            if (zoom <= 0)
                return true;
            if (System.currentTimeMillis() - pressStartTime > 1000) {
                zoom -= 1;
                bookView.zoomSeekBar.setProgress((int)zoom); // 底条进度
                // Shows progress divided by 100 with two decimals: progress 1234 shows 12.34%, and
                // progress 5 shows 0.05%.
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
                String p = decimalFormat.format(zoom / 100.0) + "%";// format
                // 返回的是字符串;
                bookView.zoomText.setText(p); // 进度数
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressEndTime = System.currentTimeMillis();
            long time = pressEndTime - pressStartTime;
            // A release under 500 ms counts as a tap: it turns back one page and then notifies the
            // controller's listeners.
            if (time < 500) {
                ((TxtDocument)BookViewController.getInstance().document)
                        .moveToPrevPage();

                BookViewController.getInstance().notifyListeners();
            }
            pressStartTime = 0;
            float zoom = bookView.zoomSeekBar.getProgress();
            // The button state is refreshed from the bar's final value after every release, tap or
            // hold.
            bookView.updateZoomButtons(zoom);
        }
        // Returning false lets the button's own touch handling run as well.
        return false;
    }

    JumpLeftTouchListener(BookView bookview) {
        bookView = bookview;
        pressStartTime = 0;
        pressEndTime = 0;
    }
}
