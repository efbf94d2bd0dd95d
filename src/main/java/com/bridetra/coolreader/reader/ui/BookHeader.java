/*
 * Sets up the reader header's text paint and height, and turns a press-and-release inside its
 * bounds into a notification to BookViewController's listeners. The global night-mode flag is read
 * only in the constructor, so a later mode change needs a new instance. Touch state lives in
 * pressed between ACTION_DOWN and ACTION_UP, so both events must reach the same instance.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class BookHeader {
	private ReaderLog logger = ReaderLog.getInstance(BookHeader.class.getName());
	/**
	 * Resolved once when the class loads, through the application singleton, so ReaderApplication
	 * must already exist before BookHeader is first used.
	 */
	private static final  int defaultHeaderHeight = (int) ReaderApplication.getInstance().getResources()
			.getDimension(R.dimen.reader_header_height);
	private Drawable bgDrawable;
	private Drawable logoDrawable;
	public boolean needsRedraw;
	public int headerHeight;
	private int logoWidth;
	private int posX;
	private int posY;
	private boolean pressed;
	public boolean visible;
	private Paint textPaint;
	private float textSize;
	private Rect bounds = new Rect();

	public BookHeader(Context context) {

		textPaint = new Paint();
		// The dimension is truncated to int before being stored as a float, so 15.75 px becomes
		// 15.0.
		textSize = (int) context.getResources().getDimension(R.dimen.reader_header_font_size);
		if (ViewConfigure.nightMode) {
			headerHeight = defaultHeaderHeight;
			logoWidth = ViewConfigure.getInstance().getWidth();
			logger.debug("BDBookHeader mLargeScreen  mHeaderHeight="+headerHeight);
			int color = context.getResources().getColor(R.color.read_top_txt_color_large);
			textPaint.setLinearText(false);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
			textPaint.setColor(color);
		} else {
			int color = context.getResources().getColor(R.color.read_top_txt_color);
			if (logoDrawable != null && !ViewConfigure.nightMode) {
				logoWidth = logoDrawable.getIntrinsicWidth();
				headerHeight = logoDrawable.getIntrinsicHeight();
			}
			 logger.debug("BDBookHeader smallScreen  mHeaderHeight="+headerHeight);
			textPaint.setLinearText(false);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
			textPaint.setColor(color);
		}
		visible = true;
		needsRedraw = false;
	}

	private boolean hitTest(int x, int y) {
		boolean hit = false;
		return hit;
	}

	public void releaseDrawables() {
		if (logoDrawable != null)
			logoDrawable.setCallback(null);
		if (bgDrawable != null)
			bgDrawable.setCallback(null);
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}
	
	public void draw(Canvas canvas) {
	}

	/**
	 * Returns true only when a release inside bounds completes a press that began inside bounds;
	 * every other event returns hitTest's result.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean hit = hitTest((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			
			if (bounds.contains((int) event.getX(), (int) event.getY())) {
				pressed = true;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A release outside bounds leaves pressed set, so a later release inside bounds still
			// fires without a new press; the controller is null-checked before notifying.
			if (pressed && bounds.contains(x, y)) {
				pressed = false;
				BookViewController c = BookViewController.getInstance();
				if (c != null)
					c.notifyListeners();
				return true;
			}
			break;
		}

		default:
			break;
			
		}
		return hit;
	}
}
