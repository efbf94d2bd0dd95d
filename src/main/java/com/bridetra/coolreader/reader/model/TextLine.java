/*
 * Holds one laid-out line of text: a char buffer with its used length, start and end TextPosition
 * marks, and its indent and vertical placement. It derives per-character spacing by comparing the
 * painter's measured text width with the page width.
 */
package com.bridetra.coolreader.reader.model;

import com.bridetra.coolreader.reader.ui.TextPainter;
import com.bridetra.coolreader.reader.ui.ViewConfigure;

public class TextLine {


	public char[] chars;
	public int length;
	public int capacity;
	public TextPosition startPos;
	public TextPosition endPos;
	public int indentWidth;
	public boolean indented;
	public int lineHeight;
	public int offsetY;
	/**
	 * Field initializers run before the constructor body, so capacity starts at 150.
	 */
	public int defaultCapacity = 150;

	private boolean hasHead = false;

	public boolean isEmpty() {
		return length <= 0;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * This is the only place visible is assigned, and it is set to true.
	 */
	public TextLine() {
		visible = true;
		this.capacity = defaultCapacity;
		this.chars = new char[this.capacity];
		this.length = 0;
		startPos = new TextPosition();
		endPos = new TextPosition();
	}

	private boolean visible;

	/**
	 * Spreads leftover width over the characters: pageWidth minus text and indent width, divided
	 * by length. For example, 300 - 270 - 10 over 10 chars gives 2.0. Returns 0 for empty or
	 * visible lines.
	 */
	public float getCharSpacing() {
		float charSpacing = 0;

		TextPainter painter = TextPainter.getInstance();

		if (isEmpty()) {
			return charSpacing;
		}

		float indentWidth = 0;

		if (indented) {
			indentWidth += this.indentWidth;
		}

		// Measures with TextPainter's current font, so the result follows whatever applyLayout
		// last set.
		float textWidth = painter.measureText(chars, 0, length);
		float spare = ViewConfigure.pageWidth - textWidth - indentWidth;
		if (!isVisible()) {
			charSpacing = spare / length;
		}
		return charSpacing;
	}
}
