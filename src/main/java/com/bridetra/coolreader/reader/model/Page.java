/*
 * Holds the text lines of one page and a loading state, and answers hit-test and height queries
 * over those lines. Lines of length 0 are skipped by the lookups, and getLineHeight gives 0 for
 * them.
 */
package com.bridetra.coolreader.reader.model;

import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.ArrayList;

public class Page {
	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public volatile int state = STATE_IDLE;

	private ReaderLog log = ReaderLog.getInstance(Page.class.getName());
	public ArrayList lines = new ArrayList();
	public boolean ready = false;

	/**
	 * Treats y as relative and subtracts each non-empty line's bottom (offsetY + lineHeight) as it
	 * passes that line. With two lines of offsetY 0 and height 20, y = 30 leaves 10 after the
	 * first line and hits index 1. x is not used, and -1 means y lies below every line.
	 */
	public int findLineIndex(float x, float y) {
		int i = 0;
		for (; i < lines.size(); i++) {
			TextLine line = (TextLine) lines.get(i);
			if (line.isEmpty()) {
				continue;
			}
			int lineTop = line.offsetY;
			int lineBottom = lineTop + line.lineHeight;
			if (y < lineBottom) {
				break;
			}
			y -= lineBottom;
		}
		return (i == lines.size()) ? (-1) : i;
	}

	/**
	 * The ready flag is left as it was.
	 */
	public void reset() {
		state = STATE_IDLE;
		lines.clear();
	}

	/**
	 * Returns the first non-empty line at or after startIndex. It returns null for an out-of-range
	 * index or when only empty lines remain.
	 */
	public TextLine getLineFrom(int startIndex) {
		if (startIndex < 0 || startIndex > (lines.size() - 1)) {
			return null;
		}
		int i = startIndex;
		for (; i < lines.size(); i++) {
			TextLine line = (TextLine) lines.get(i);
			if (line.isEmpty()) {
				continue;
			}
			return line;
		}
		return null;
	}
	
	public int getLineHeight(int index) {
		int height = 0;
		if (index < 0 || index > (lines.size() - 1)) {
			return height;
		}
		TextLine line = (TextLine) lines.get(index);
		if (line.isEmpty()) {
			return height;
		}
		height = line.offsetY + line.lineHeight;
		return height;
	}
}
