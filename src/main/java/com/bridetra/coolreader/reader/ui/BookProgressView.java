/*
 * Lays out and paints the page text area and tracks reading progress as a draggable bar. draw
 * sizes the text area, publishes it to ViewConfigure's static page size, lets BookViewController
 * paint the page inside the left margin, then refreshes the percent. handleTouch turns a drag that
 * starts in touchRect into a fraction of maxWidth, applied through setZoom on release. The
 * maxWidth set by the constructor is replaced on the first draw.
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
import com.bridetra.coolreader.reader.model.BasePage;
import com.bridetra.coolreader.reader.b.MathUtils;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.math.BigDecimal;

public class BookProgressView {

	private ReaderLog logger = ReaderLog.getInstance(BookProgressView.class.getName());

	private Paint percentPaint;
	private Paint textPaint;

	public int textWidth;
	public int textHeight;

	public int maxWidth;
	public int padding;
	public boolean dragging;
	public boolean enabled;

	private int progressWidth;
	private int tipWidth;

	private int downX;
	private int downY;

	private int thumbHeight;
	
	private int progressHeight;
	private int tipHeight;

	private Rect touchRect;
	private float percent;
	private String percentText;
	private int thumbOffset;
	private int dragX;

	private boolean dragStateEnabled;

	private Context context;
	private Drawable thumbDrawable;
	private Drawable tipDrawable;
	private Drawable progressDrawable;
	private Drawable pageBgDrawable;
	private Drawable iconDrawable;
	
	public int margin;
	private int pageBgWidth,pageBgHeight,thumbWidth,iconWidth,iconHeight;

	/**
	 * Night mode uses read_content_scroller_color at size 23; day mode keeps the default paint
	 * colour at size 10. percentPaint is size 72 in read_bg_color either way.
	 */
	public BookProgressView(Context context) {
		percentPaint = new Paint();
		textPaint = new Paint();
		maxWidth = 261;
		touchRect = new Rect();
		dragStateEnabled = true;
		this.context = context;
		if (ViewConfigure.nightMode) {
			if (textPaint != null) {
				int color = context.getResources().getColor(R.color.read_content_scroller_color);
				textPaint.setLinearText(false);
				textPaint.setAntiAlias(true);
				textPaint.setSubpixelText(false);
				textPaint.setColor(color);
				textPaint.setTextSize(23.0f);
			}
			maxWidth = 440;
		} else {
			if (textPaint != null) {
				textPaint.setLinearText(false);
				textPaint.setAntiAlias(true);
				textPaint.setSubpixelText(false);

				textPaint.setTextSize(10.0f);
			}
			maxWidth = 261;
		}

		loadDrawables();
		
		iconDrawable = context.getResources().getDrawable(R.drawable.ic_element_toast_background);
		if (iconDrawable != null) {
			iconWidth = iconDrawable.getIntrinsicWidth();
			iconHeight = iconDrawable.getIntrinsicHeight();
		}
		

		if (percentPaint != null) {
			int color = context.getResources().getColor(R.color.read_bg_color);
			percentPaint.setLinearText(false);
			percentPaint.setAntiAlias(true);
			percentPaint.setSubpixelText(false);
			percentPaint.setColor(color);
			percentPaint.setTextSize(72.0f);
		}

		percent = 0.0f;
		percentText = "0%";
		thumbOffset = 0;
		dragX = 0;
	}
	
	/**
	 * Reads the current theme on each call. Fields and theme getters pair by position, not name:
	 * pageBg from getProgressDrawable, progress from getThumbDrawable, thumb from getTipDrawable,
	 * tip from getButtonDrawable.
	 */
	private void loadDrawables() {

		ReaderTheme theme = ViewConfigure.getInstance().getTheme();
		
		pageBgDrawable  = context.getResources().getDrawable(theme.getProgressDrawable());
		if (pageBgDrawable != null) {
			pageBgWidth = pageBgDrawable.getIntrinsicWidth();
			pageBgHeight = pageBgDrawable.getIntrinsicHeight();
		}

		progressDrawable = context.getResources().getDrawable(theme.getThumbDrawable());
		if (progressDrawable != null ) {
			progressWidth = progressDrawable.getIntrinsicWidth();
			progressHeight = progressDrawable.getIntrinsicHeight();
		}

		thumbDrawable = context.getResources().getDrawable(theme.getTipDrawable());
		if (thumbDrawable != null) {
			thumbWidth = progressDrawable.getIntrinsicWidth();
			thumbHeight = progressDrawable.getIntrinsicHeight();
		}

		tipDrawable = context.getResources().getDrawable(theme.getButtonDrawable());
		if (tipDrawable != null) {
			tipWidth = tipDrawable.getIntrinsicWidth();
			tipHeight = tipDrawable.getIntrinsicHeight();
		}		
	}

	/**
	 * Call after the theme's bgMode changes, since that switches every bar drawable between its -1
	 * set and its other set.
	 */
	public void reloadDrawables() {
		loadDrawables();
	}

	/**
	 * Text height is h minus thumbHeight and text width is w minus both margins. maxWidth is that
	 * width minus 30: w=480 with margins of 20 each gives textWidth 440 and maxWidth 410. This
	 * call also writes the shared ViewConfigure page size values.
	 */
	public void draw(Canvas canvas, int w, int h, int offset) {

		textHeight = h - thumbHeight;
		
		textWidth = w - ViewConfigure.leftMargin - ViewConfigure.rightMargin ;
		maxWidth = textWidth-30;
		int thumbBottom = (int) ReaderApplication.getInstance().getResources()
				.getDimension(R.dimen.reader_content_bottom_margin);
		// The page height also leaves room for the bottom content margin, for example 700 - 40 =
		// 660.
		ViewConfigure.pageHeight = textHeight - thumbBottom;
		ViewConfigure.pageWidth = textWidth;
		
		logger.debug("width mTextHeight=" + textHeight+";mTextWidth="+textWidth+";height="+h+";width="+w+";bottomMargin="+thumbBottom);
		
		// Saving first keeps the margin shift from leaking into later drawing on this canvas.
		canvas.save();
		canvas.translate(ViewConfigure.leftMargin, 0);
		
		BookViewController.getInstance().paintPage(canvas,textWidth, textHeight, offset);

		canvas.restore();
		
		// 更新当前页面进度数据
		updatePercent(offset);
	}

	/**
	 * Returns true for every event while a drag is active, and for the release that ends one.
	 */
	public boolean handleTouch(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		boolean hitTest = false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
		
			if (touchRect.contains(x, y)) {
				downX = x;
				downY = y;
				dragging = true;
				// The drag still counts as active, but it moves the bar and applies on release
				// only if the controller reported needsReload at touch-down.
				dragStateEnabled = BookViewController.getInstance().needsReload();
			}
			break;

		case MotionEvent.ACTION_UP:

			if (dragging) {
				dragging = false;
				if (dragStateEnabled) {
					BookViewController.getInstance().setZoom(percent);
				}
				logger.info("BDBookContent drag end, percent is " + percent + ";mDragStatePercent = " + dragStateEnabled);
				return true;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			
			if (dragging && dragStateEnabled) {
				
				// Moves within 7 px of the touch-down x are ignored; after the first larger move
				// downX becomes -100, so every later x above -93 updates dragX. With leftMargin
				// 20, x=200 gives dragX 165, and with maxWidth 410 a percent of about 0.40.
				if (x - downX > 7 || x < downX - 7) {
					dragX = x - ViewConfigure.leftMargin - 15;
					downX = -100;
				}

				if (dragX < 0)
					dragX = 0;
				else if (dragX > maxWidth)
					dragX = maxWidth;

				// Float division, so a maxWidth of 0 gives NaN rather than an exception; before
				// the threshold is crossed, dragX keeps the value updatePercent last synced.
				percent = dragX / (float) maxWidth;
				
				BookViewController.getInstance().notifyListeners();
				
				downY = y;
			}
			break;

		default:
			break;
		}

		hitTest = dragging;

		return hitTest;
	}

	// 获取滚动条百分比
	public float getPercent() {
		return percent;
	}

	/**
	 * While dragging, the drag percent wins. Otherwise non-text books read progress from the
	 * document at this offset, text books keep the current percent, and dragX is synced so the
	 * next drag starts where the bar shows. A null document changes nothing.
	 */
	public void updatePercent(int offset) {
		
		if (dragging) {
			// A percent of 0.12345 becomes 12.345, rounded down to one decimal, giving 12.3 before
			// the % sign.
			percentText = MathUtils.roundFloat(percent * 100, 1, BigDecimal.ROUND_DOWN) + "%";
			// The thumb travels over maxWidth less its own width: maxWidth 410, progressWidth 30
			// and percent 0.5 give 190.
			thumbOffset = (int) ((maxWidth - progressWidth) * percent);
		} else {
			BasePage document = BookViewController.getInstance().getDocument();
			if (document != null) {
				if(!BookViewController.getInstance().isTextBook()) 
					percent = document.getProgress(offset);
				percentText = MathUtils.roundFloat(percent * 100, 1, BigDecimal.ROUND_DOWN) + "%";
				thumbOffset = (int) ((maxWidth - progressWidth) * percent);
				dragX =(int) (maxWidth * percent);
			}
		}
	}
	public void releaseDrawables() {
		if (pageBgDrawable != null) {
			pageBgDrawable.setCallback(null);
		}

		if (progressDrawable != null) {
			progressDrawable.setCallback(null);
		}

		if (thumbDrawable != null) {
			thumbDrawable.setCallback(null);
		}

		if (tipDrawable != null) {
			tipDrawable.setCallback(null);
		}
		
		if (iconDrawable != null) {
			iconDrawable.setCallback(null);
		}
	}
}
