/*
 * Holds the paint and size for the reader's footer text. The constructor picks its look from the
 * global night-mode flag and the configured font size. setMargin and setPosition only store
 * values, and releaseDrawables detaches its drawables from their callbacks. Touch handling passes
 * the event's coordinates, truncated to int, to hitTest.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class BookFooter {

	private ReaderLog logger = ReaderLog.getInstance(BookFooter.class.getName());
	private Drawable iconDrawable;
	public int width;
	public int height;
	private int posX;
	private int posY;
	private boolean pressed = false;
	private Drawable bgDrawable;
	private Paint textPaint;
	private int margin = 20;
	private int minWidth = 30;
	private int minHeight = 35;
	private Rect bounds = new Rect();

	private int fontSize;
	/**
	 * Night mode spans the full configured view width at a fixed height of 35 and uses the large
	 * top-text colour; otherwise only the bottom-text colour is chosen. In both branches the paint
	 * is anti-aliased, non-linear text at the configured font size.
	 */
	public BookFooter(Context context) {

		textPaint = new Paint();
		bgDrawable = context.getResources().getDrawable(R.drawable.ic_reader_article_bookmark);
		fontSize = ViewConfigure.getInstance().getTextStyle().getFontSize();
		if(ViewConfigure.nightMode){
			width = ViewConfigure.getInstance().getWidth();
			height = 35;
			int color = context.getResources().getColor(R.color.read_top_txt_color_large);
			textPaint.setLinearText(false);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(fontSize);
			textPaint.setColor(color);
		}else {	
			if (iconDrawable != null) {
				width = iconDrawable.getIntrinsicWidth();
				height = iconDrawable.getIntrinsicHeight();
			}
			int color = context.getResources().getColor(R.color.read_bottom_txt_color);
			textPaint.setLinearText(false);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(fontSize);
			textPaint.setColor(color);
		}
		

	}

	private boolean hitTest(int x, int y) {
		boolean hit = false;
		return hit;
	}

	/**
	 * Clearing each callback drops the drawable's reference to the view it would invalidate; the
	 * null checks let this run even when a drawable was never loaded.
	 */
	public void releaseDrawables() {
		if (iconDrawable != null) {
			iconDrawable.setCallback(null);
		}
		if (bgDrawable != null) {
			bgDrawable.setCallback(null);
		}
	}

	public void setMargin(int m) {
		margin = m;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}
	
	
	public boolean handleTouch(MotionEvent event) {
		boolean hit = hitTest(	(int) event.getX(), (int) event.getY());

		return hit;

	}
}
