/*
 * Singleton that holds the paints and the canvas lent to it for one paint pass.
 * BookViewController.paintPage sets the canvas and size, drawing goes through drawText, drawBitmap
 * and drawBackground, and releaseCanvas drops the canvas afterwards, so draw calls work only
 * between setCanvas and releaseCanvas. setFont applies family, size and style only when a value
 * changed or invalidate marked the state dirty, and setCanvas always calls invalidate. Applying a
 * font resets the cached metrics to -1, so getLineHeight recomputes its value from the new text
 * size.
 */
package com.bridetra.coolreader.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bridetra.coolreader.reader.b.ReaderLog;

/**
 * 字体渲染 
 */
public class TextPainter {
	private static TextPainter instance;

	private ReaderLog log = ReaderLog.getInstance(TextPainter.class.getName());
	/**
	 * Anti-aliased paint for body text; applyFont sets its typeface, size and underline.
	 */
	private final Paint textPaint = new Paint();

	/** The paint. */
	private final Paint auxPaint = new Paint();

	/**
	 * Its colour is set from the current theme each time drawBackground runs.
	 */
	private final Paint backgroundPaint = new Paint();

	/**
	 * Built in the constructor as an anti-aliased orange 4-pixel stroke with rounded corners and
	 * an emboss mask.
	 */
	private final Paint highlightPaint = new Paint();

	/** The canvas. */
	private Canvas canvas;

	/** The is dirty. */
	private boolean dirty = true;

	/** The font family. */
	private String fontFamily = "";

	/** The font size. */
	private int fontSize;

	/** The height. */
	private int height;
	private int textWidth;

	private int tailPadding;

	/** The is bold. */
	private boolean fakeBold;

	/** The is italic. */
	private boolean italic;

	/** The is underline. */
	private boolean underlined;

	/** The ascent. */
	private int cachedAscent;

	/** The line height. */
	private int cachedLineHeight;

	/** The descent. */
	private int cachedDescent;

	private TextPainter() {

		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSkewX(0);

		highlightPaint.setColor(Color.rgb(255, 0x7F, 0));
		highlightPaint.setAntiAlias(true);
		highlightPaint.setDither(true);
		highlightPaint.setStrokeWidth(4);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setPathEffect(new CornerPathEffect(5));
		highlightPaint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f));

	}

	/**
	 * 绘图工具
	 */
	public static TextPainter getInstance() {
		if (instance == null) {
			instance = new TextPainter();
		}

		return instance;
	}

	public float measureText(final char[] text, final int offset, final int length) {
		// Measures with whatever font textPaint currently holds, so setFont must run first for
		// accurate widths.
		return textPaint.measureText(text, offset, length);
	}

	public void drawText(final float x, final float y, final String text) {
		// y is the text baseline, as in Canvas.drawText, and the canvas must be set.
		canvas.drawText(text, x, y, textPaint);
	}

	public void setColor(final int color) {
		textPaint.setColor(color);
	}

	/**
	 * textWidth + tailPadding restores the full width: width 480, padding 20 gives textWidth 460
	 * and a background 480 wide. height holds yposition.
	 */
	public void setPosition(final int xposition, final int yposition, final int tailPadding) {
		// xposition:屏幕的宽度
		this.textWidth = xposition - tailPadding;
		this.height = yposition;
		this.tailPadding = tailPadding;

	}

	public void drawBitmap(int x, int y, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The bitmap is drawn with its bottom edge at y: with y 100 and a 40-pixel bitmap, the
			// top lands at 60.
			canvas.drawBitmap(bitmap, x, y - bitmap.getHeight(), null);
		}
	}

	/**
	 * Set canvas to be used for drawing.
	 */
	public void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
		// Marking the state dirty makes the next setFont reapply the font even when every value is
		// unchanged.
		invalidate();
	}

	/**
	 * Sets the font.
	 */
	public final void setFont(final String family, final int size, final boolean bold, final boolean italic, final boolean underline) {
		// A null family keeps the current family; each real change marks the state dirty.
		if (family != null && !fontFamily.equals(family)) {
			fontFamily = family;
			dirty = true;
		}
		if (fontSize != size) {
			fontSize = size;
			dirty = true;
		}
		if (fakeBold != bold) {
			fakeBold = bold;
			dirty = true;
		}
		if (this.italic != italic) {
			this.italic = italic;
			dirty = true;
		}
		if (this.underlined != underline) {
			this.underlined = underline;
			dirty = true;
		}
		if (dirty) {
			dirty = false;
			// applyFont gets fontFamily rather than family, so a null family still applies the
			// stored name.
			applyFont(fontFamily, size, bold, italic, underline);
			cachedAscent = -1;
			cachedLineHeight = -1;
			cachedDescent = -1;
		}
	}

	/**
	 * Initiates reloading font parameters.
	 */
	public void invalidate() {
		dirty = true;
	}

	/**
	 * Apply font.
	 */
	protected void applyFont(final String family, final int size, final boolean bold, final boolean italic, boolean underline) {
		// style bits: 1 = bold, 2 = italic
		int style = 0;
		if (bold) {
			style |= 1;
		}
		if (italic) {
			style |= 2;
		}

		log.debug("set font family to " + family);
		// The style bits index the FontManager array; bold and italic give 3, whose Default slot
		// is null, so the regular Default face is used.
		final Typeface face = ViewConfigure.getInstance().getTextStyle().fontFamilies.getTypeface(family, style);
		textPaint.setTypeface(face);
		textPaint.setTextSize(size);
		textPaint.setUnderlineText(underline);
	}

	public void releaseCanvas() {
		this.canvas = null;
	}

	public void drawBackground() {
		ReaderTheme theme = ViewConfigure.getInstance().getTheme();
		if (theme != null) {
			backgroundPaint.setColor(theme.getDefaultMode());
			// Fills from the origin to the full width, textWidth plus tailPadding, and to height;
			// nothing is drawn while no theme is loaded.
			canvas.drawRect(0, 0, textWidth + tailPadding, height, backgroundPaint);
		}

	}

	/**
	 * Returns the line height.
	 */
	public final int getLineHeight() {
		int value = cachedLineHeight;
		if (value == -1) {
			value = computeLineHeight();
			cachedLineHeight = value;
		}
		return value;
	}

	protected int computeLineHeight() {
		// The text size is rounded to the nearest whole pixel: 32.6 gives 33.
		return (int) (textPaint.getTextSize() + 0.5f);
	}

	public int getColor() {
		return textPaint.getColor();
	}
}
