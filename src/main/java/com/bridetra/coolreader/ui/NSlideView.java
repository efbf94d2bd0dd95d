/*
 * FrameLayout subclass with no behaviour of its own: both constructors and the touch-intercept
 * override only pass through to FrameLayout.
 */
package com.bridetra.coolreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NSlideView extends FrameLayout {

	public NSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	  @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        return super.onInterceptTouchEvent(ev);
	    }

}
