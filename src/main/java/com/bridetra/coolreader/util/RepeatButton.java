/*
 * Image button that fires a callback repeatedly while held. A long press records the start time
 * and posts a RepeatTask. The task calls dispatchRepeat and reposts itself every repeatDelay while
 * the button stays pressed. Releasing by touch or by the center or enter key removes the task and
 * sends one last callback with count -1.
 */
package com.bridetra.coolreader.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.bridetra.coolreader.callback.ItemClickCallback;

public class RepeatButton extends ImageButton {

    // 长按或连击，1/2秒检查一次按键状态,发出一次命令
    long repeatDelay = 500;
    /**
     * Zero means no repeat is running; stopRepeat is skipped on release while it is zero.
     */
    private long pressStartTime;
    private int repeatCount;
    private ItemClickCallback repeatListener;
    private Runnable repeatRunnable = new RepeatTask(this);

    public RepeatButton(Context context) {
        super(context);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor sets these flags; the other two keep the defaults.
        setFocusable(true);
        setLongClickable(true);
    }

    public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void stopRepeat() {
        dispatchRepeat(true);
        pressStartTime = 0L;
    }

    /**
     * Passes the time held and a running count. With a 500 ms delay and a 1600 ms hold, the counts
     * are about 0, 1, 2 and 3 at 0, 500, 1000 and 1500 ms, then -1 at release with about 1600 ms.
     */
    final void dispatchRepeat(boolean last) {
        long now = SystemClock.elapsedRealtime();
        if (repeatListener != null)
            repeatListener.onItemClick(this, now - pressStartTime,
                    last ? -1 : this.repeatCount++);
    }

    public void setRepeatListener(ItemClickCallback listener, long delay) {
        this.repeatListener = listener;
        this.repeatDelay = delay;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                super.onKeyDown(keyCode, event);
                // Center and enter are reported handled whatever super returns.
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The pending task is removed before the final callback, so no repeat fires after
                // the -1.
                removeCallbacks(repeatRunnable);

                if (pressStartTime != 0L)
                    stopRepeat();

                super.onKeyUp(keyCode, event);
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(repeatRunnable);
            if (pressStartTime != 0L)
                stopRepeat();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        // Does not call super, so an OnLongClickListener set on the button is not run.
        pressStartTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        post(repeatRunnable);
        return true;
    }
}
