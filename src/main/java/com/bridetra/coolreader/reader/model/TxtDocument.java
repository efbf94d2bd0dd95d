/*
 * Presents a plain-text LocalBook through the BasePage reading interface, delegating loading,
 * paging, offsets and position to a BookPager. Drawing sends the pager's current lines through the
 * shared TextPainter. Three Page slots (current, next, previous) supply TextLines for touch
 * hit-testing and selection offsets. Positions travel as TextPosition strings taken from the
 * pager's current page. openAt is the only place the pager loads the file, so it has to run before
 * paint; load and refresh rotate the slots, and gotoPage marks one slot idle.
 */
package com.bridetra.coolreader.reader.model;

import android.graphics.Bitmap;

import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.BookPager;
import com.bridetra.coolreader.reader.b.MathUtils;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.reader.ui.ReaderTheme;
import com.bridetra.coolreader.reader.ui.TextPainter;
import com.bridetra.coolreader.reader.ui.TextStyle;
import com.bridetra.coolreader.reader.ui.ViewConfigure;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

public class TxtDocument extends BasePage {

	/**
	 * Sized from ViewConfigure once, in the constructor.
	 */
	BookPager pager;
	
	private LocalBook book;
	ReaderLog log2 = ReaderLog.getInstance(TxtDocument.class.getName());
	/**
	 * Replaced in the constructor by encodeDefaultPos. It serves as the fallback position and as
	 * the seek target of setEncoding.
	 */
	private String defaultPosition = "0";

	/**
	 * load and refresh swap these slots rather than reallocating them, so one Page object moves
	 * between roles.
	 */
	Page curPage = new Page();
	Page nextPage = new Page();
	Page prevPage = new Page();

	
	public TxtDocument(LocalBook book) {
		super();
		this.book = book;
		pager = new BookPager(ViewConfigure.pageWidth, ViewConfigure.pageHeight);
		curPage.state = Page.STATE_IDLE;
		// Pushes the font and colour into TextPainter before defaultPosition is built and before
		// any paint.
		applyLayout();
		defaultPosition = encodeDefaultPos();
	}



	/**
	 * Draws the pager's lines, not page.lines, starting one painter line height down. Each step is
	 * text size + 0.5 + line space, truncated to int, so size 30 with space 10 steps 40 pixels.
	 */
	private void paintPage(Page page) {
		TextPainter painter = TextPainter.getInstance();
		painter.drawBackground();

		int y = painter.getLineHeight();

		for (String line : (Vector<String>) pager.getLines()) {
			painter.drawText(0, y, line);
			y = (int) (y + (pager.getTextSize() + 0.5 + ViewConfigure.getInstance().getTextStyle().getLineSpace()));
		}
		log2.debug("BDTxtDocument paint mTextSelectMode = "+hasBall);
		// Each selection handle is drawn shifted left by a third of its width, the bottom one a
		// full bitmap height below its point. endOffset is then clamped to one before the last
		// line's end position. page.lines must be non-empty here or get(size - 1) throws.
		if (hasBall) {
			Bitmap topBitmap = topBallBitmap;
			int ballWidth = topBitmap.getWidth();
			int ballHeight = topBitmap.getHeight();
			painter.drawBitmap((int) (topBallPos.x - ballWidth / 3), (int) topBallPos.y, topBitmap);

			Bitmap bitmap = bottomBallBitmap;
			ballWidth = bitmap.getWidth();
			ballHeight = bitmap.getHeight();
			painter.drawBitmap((int) (bottomBallPos.x - ballWidth / 3), ballHeight + (int) (bottomBallPos.y), bitmap);

			TextLine lastLine = (TextLine) page.lines.get(page.lines.size() - 1);
			long lastLinePos = lastLine.endPos.pos;
			lastLinePos--;

			if (endOffset > lastLinePos) {
				log2.debug("the end select position is large than the last position of page text");
				endOffset = lastLinePos;
			}
		}
	}

	@Override
	public boolean containsRange(long offset1, long offset2) {
		boolean flag = (offset1 == offset2);
		return flag;
	}

	@Override
	public ReadPosition getReadPosition(int viewPage) {
		// The progress fraction is multiplied by 100, passed through MathUtils.roundFloat and
		// formatted with one decimal, so 12.3 prints as "12.3%".
		float value = getProgress(viewPage);
		value = MathUtils.roundFloat(value * 100, 1, BigDecimal.ROUND_DOWN);
		String percent = String.format("%1.1f%%", value);
		ReadPosition pos = new ReadPosition();
		String position = getPagePosition(viewPage);
		pos.setPosition(position);
		pos.setPercent(String.valueOf(percent));
		Page pageEntity = null;

		switch (viewPage) {
		case 0:
			pageEntity = curPage;
			break;
		case 1:
			pageEntity = nextPage;
			break;
		case 2:
			pageEntity = prevPage;
			break;
		default:
			pageEntity = curPage;
			break;
		}

		// The preview content is the first two pager lines joined, or the only line; with no lines
		// it stays unset.
		if (null != pager && null != pager.getLines() && !pager.getLines().isEmpty()) {
			if (pager.getLines().size() >= 2) {
				StringBuffer sb = new StringBuffer((String) pager.getLines().elementAt(0));
				sb.append((String) pager.getLines().elementAt(1));
				pos.setContent(sb.toString());
			} else {
				pos.setContent((String) pager.getLines().elementAt(0));
			}
		}

		return pos;
	}

	@Override
	public boolean openAt(String position) {
		boolean opened = true;
		try {
			log2.info("BDTxtDocument-->openBook book=" + book.getTitle());
			pager.loadFile(book);
			if (position != null) {
				seekTo(position);
			}
		} catch (Exception e) {
			opened = false;
			e.printStackTrace();
		}
		return opened;
	}

	private String getPagePosition(int viewPage) {
		Page pageEntity = null;
		switch (viewPage) {
		case 0:
			pageEntity = curPage;
			break;
		case 1:
			pageEntity = nextPage;
			break;
		case 2:
			pageEntity = prevPage;
			break;
		default:
			pageEntity = curPage;
			break;
		}
		// Reads the pager's current page whatever viewPage is, and falls back to defaultPosition.
		return (null != pager ? (null != pager.getCurrentPage() ? pager.getCurrentPage().encode() : defaultPosition) : defaultPosition);
	}

	@Override
	public String getPosition() {
		return (null != pager ? (null != pager.getCurrentPage() ? pager.getCurrentPage().encode() : null) : null);
	}

	@Override
	public void setEncoding(String encoding) {
		if (encoding != null) {
			seekTo(defaultPosition);
		}
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		int lineIndex = curPage.findLineIndex(x, y);
		boolean found = false;
		if (lineIndex >= 0 && lineIndex < curPage.lines.size()) {
			TextLine line = (TextLine) curPage.lines.get(lineIndex);
			int count = line.length;

			float charSpacing = line.getCharSpacing();
			float offset = 0;
			if (line.indented) {
				offset += line.indentWidth;
			}
			for (int i = 0; i < count; i++) {
				float charWidth = painter.measureText(line.chars, i, 1);
				offset += charWidth + charSpacing;

				if (x < offset) {
					int indexBegin = findLineStart(line.chars, count, i);
					if (indexBegin < 0) {
						log2.debug("begin index out of bound!");
						return found;
					}

					int indexEnd = findWordEnd(line.chars, count, indexBegin);
					// Makes the end exclusive so that the count passed on is indexEnd -
					// indexBegin.
					indexEnd++;
					if (indexEnd <= 0 && indexEnd <= indexBegin) {
						log2.debug("end index out of bound!");
						return found;
					}
					startOffset = line.startPos.pos + measureChars(line.chars, 0, indexBegin);
					endOffset = startOffset + measureChars(line.chars, indexBegin, indexEnd - indexBegin);
					found = true;
					break;
				}
			}
		}

		return found;
	}

	@Override
	public boolean onTouchMove(float x, float y) {
		boolean canTouch = false;
		if (y < topBallPos.y || y > bottomBallPos.y) {
			return canTouch;
		}
		int lineIndex = curPage.findLineIndex(x, y);

		if (lineIndex >= 0) {
			if (y > topBallPos.y + curPage.getLineHeight(lineIndex) || x >= topBallPos.x) {
				if (y <= bottomBallPos.y - curPage.getLineHeight(lineIndex) || x <= bottomBallPos.x) {
					canTouch = true;
				}
			}
		}
		return canTouch;
	}

	@Override
	public long offsetAt(float x, float y) {
		int lineIndex = curPage.findLineIndex(x, y);
		long pageOffset = -1;

		if (lineIndex >= 0 && lineIndex < curPage.lines.size()) {
			TextLine line = (TextLine) curPage.lines.get(lineIndex);
			int count = line.length;

			float charSpacing = line.getCharSpacing();
			float offset = 0;

			if (line.indented) {
				offset += line.indentWidth;
			}
			for (int i = 0; i < count; i++) {
				float charWidth = painter.measureText(line.chars, i, 1);
				offset += charWidth + charSpacing;

				if (x < offset) {
					if (ballIndex == 1) {
						int begin = findLineStart(line.chars, count, i);
						if (begin < 0) {
							return -1;
						}
						long baseOffset = line.startPos.pos;
						pageOffset = baseOffset + measureChars(line.chars, 0, begin);
					} else {
						int end = findWordEnd(line.chars, count, i);
						if (end < 0) {
							return -1;
						}
						long baseOffset = line.startPos.pos;
						pageOffset = baseOffset + measureChars(line.chars, 0, end + 1);
					}
					return pageOffset;
				}
			}

			if (ballIndex == 1) {
				TextLine nextLine = curPage.getLineFrom(lineIndex + 1);
				pageOffset = nextLine == null || nextLine.startPos == null ? -1 : nextLine.startPos.pos;
			} else {
				pageOffset = line.endPos == null ? -1 : line.endPos.pos - 1;
			}
		}
		return pageOffset;
	}

	@Override
	public float getProgress(int viewPage) {
		Page pageEntity = null;
		switch (viewPage) {
		case 0:
			pageEntity = curPage;
			break;
		case 1:
			pageEntity = nextPage;
			break;
		case 2:
			pageEntity = prevPage;
			break;
		default:
			pageEntity = curPage;
			break;
		}
		return null != pager ? computeProgress(pageEntity) : 0f;
	}

	@Override
	public float getProgress() {
		return null != pager ? computeProgress(curPage) : 0f;
	}

	/**
	 * Returns 1 at the end of the book, otherwise the current pos over the file length, clamped to
	 * [0, 1]; pos 2500 in 10000 gives 0.25. A non-positive length gives 0. An exception is
	 * printed, and the value reached so far is returned.
	 */
	private float computeProgress(Page pageEntity) {
		float progress = 0f;
		try {
			if (isEndOfBook(pageEntity)) {
				progress = 1f;
			} else {
				if (null != pager) {
					float length = pager.getFileLength();
					float curPos = pager.getCurrentPage().pos;
					if (length <= 0) {
						return progress;
					}
					if (curPos < length) {
						progress = curPos / length;
						if (progress < 0) {
							progress = 0f;
						}
					} else {
						progress = 1f;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}

	@Override
	public void clearPage() {
		if (null != curPage) {
			curPage.lines.clear();
		}
		if (null != prevPage) {
			prevPage.lines.clear();
		}
		if (null != nextPage) {
			nextPage.lines.clear();
		}
	}

	@Override
	public boolean paint(int viewPage) {
		log2.info("BDTxtDocument-->paint--viewPage=" + viewPage);
		applyLayout();
		boolean paintFlag = true;
		switch (viewPage) {
		case 0: {
			try {
					// Once the current slot has left STATE_IDLE, the end offset is pulled back to
					// the start offset before nextPage runs. seekTo likewise sets the end offset
					// before a page is laid out.
					if (curPage.state != Page.STATE_IDLE) {
						if (null != pager) {
							pager.setEndOffset(pager.getStartOffset());
						}
					}
					pager.nextPage();
					curPage.state = Page.STATE_LOADING;
					paintPage(curPage);
			} catch (IOException e) {
				e.printStackTrace();
				log2.debug("current page, exception!");
				paintFlag = BookViewController.getInstance().isBookOpen();
			}
			break;
		}
		case 1: {
			try {
				if (curPage != null && curPage.lines.size() > 0) {
					TextLine line1 = (TextLine) curPage.lines.get(curPage.lines.size() - 1);
				}
				pager.nextPage();
				nextPage.state = Page.STATE_LOADING;
				paintPage(nextPage);
			} catch (IOException e) {
				e.printStackTrace();
				log2.debug("next page, exception!");
				paintFlag = BookViewController.getInstance().isBookOpen();
			}
			break;
		}
		case 2: {
			try {
				if (curPage != null && curPage.lines.size() > 0) {
					TextLine line1 = (TextLine) curPage.lines.get(0);
				}

				pager.previousPage();
				prevPage.state = Page.STATE_LOADING;
				paintPage(prevPage);
			} catch (IOException e) {
				e.printStackTrace();
				log2.debug("prev page, exception!");
				paintFlag = BookViewController.getInstance().isBookOpen();
			}
			break;
		}
		default:
			log2.debug("unkown paint state:" + viewPage);
			paintFlag = false;
		}
		return paintFlag;
	}

	@Override
	public void refresh() {
		Page temp = curPage;
		curPage = prevPage;
		prevPage = temp;
		prevPage.reset();
	}

	@Override
	public void gotoPage(int viewPage) {
		switch (viewPage) {
		case 0: {
			curPage.state = Page.STATE_IDLE;
			break;
		}
		case 1: {
			nextPage.state = Page.STATE_IDLE;
			break;
		}
		case 2: {
			prevPage.state = Page.STATE_IDLE;
			break;
		}
		default: {
			log2.debug("illeage page index!!!");
		}
		}
	}

	@Override
	public void load() {
		Page temp = curPage;
		curPage = nextPage;
		nextPage = temp;
		nextPage.reset();
	}

	@Override
	public boolean isAtStart() {
		boolean flag = false;
		if (curPage != null && curPage.lines.size() > 0) {
			TextLine line = (TextLine) curPage.lines.get(0);
		}
		flag = pager.isAtStart();
		return flag;
	}

	@Override
	public boolean isAtEnd() {
		return isEndOfBook(curPage);
	}

	public void moveToNextPage() {
		// IO errors are printed and swallowed, and no Page slot changes state.
		try {
			if (null != pager) {
				pager.nextPage();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void moveToPrevPage() {
		try {
			if (null != pager) {
				pager.previousPage();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean hasNextPage2() {
		if (curPage != null && curPage.lines != null && curPage.lines.size() > 0) {
		}
		return true;
	}

	public boolean hasPrevPage2() {
		if (curPage != null && curPage.lines != null && curPage.lines.size() > 0) {
		}
		return true;
	}

	public void resetDisplay() {
		// Places the pager at the end: start and end offsets both at the file length, with the end
		// flag set and the start flag cleared.
		if (pager != null) {
			pager.setAtStart(false);
			pager.setAtEnd(true);
			pager.setStartOffset(pager.getFileLength());
			pager.setEndOffset(pager.getFileLength());
		}
	}

	public void releaseReader() {
		if (pager != null) {
			pager.loadSettings();
		}
	}

	@Override
	public void seekTo(float fraction) {
		try {
			if (null != pager) {
				float fileLength = pager.getFileLength();
				float pos = fileLength * fraction;
				if (pager.getCurrentPage() != null) {
					pager.getCurrentPage().pos = (long) pos;
					pager.getCurrentPage().firstLine = TextPosition.FIRST_LINE_FULL;

					if (pos >= fileLength) {
						pager.getCurrentPage().pos -= 0.01;
					}
					pager.setEndOffset((int) (pager.getCurrentPage().pos));
					if (pos != 0) {
						pager.nextPage();

						pager.previousPage();
					}
				}
				curPage.state = Page.STATE_IDLE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seekTo(String position) {
		// Decodes into the pager's current page, where a malformed string resets it to zeros, and
		// sets the end offset from it. curPage is marked idle even when nothing was decoded.
		if (position != null && pager != null) {
			if (pager.getCurrentPage() != null) {
				pager.getCurrentPage().decode(position);
				pager.setEndOffset((int) (pager.getCurrentPage().pos));
			}
		}
		curPage.state = Page.STATE_IDLE;
	}

	final void applyLayout() {
		// Copies the configured font name, size and bold, italic and underline flags into the
		// shared painter. The theme's text colour is copied only when a theme exists.
		TextPainter painter = TextPainter.getInstance();
		TextStyle textStyle = ViewConfigure.getInstance().getTextStyle();
		painter.setFont(textStyle.getFontName(), textStyle.getFontSize(), textStyle.isBold(), textStyle.isItalic(), textStyle.isUnderlined());
		
		ReaderTheme theme = ViewConfigure.getInstance().getTheme();
		if (null != theme) {
			painter.setColor(theme.getTextColorValue());
		}
	}

	private boolean isEndOfBook(Page page) {
		// The result is pager.isAtEnd() alone; the page argument is not read.
		boolean end = false;
		if (pager.isAtEnd()) {
			end = true;
		} else if (BookViewController.getInstance().isBookOpen()) {
			// the open state is queried but does not change the result
		}
		return end;
	}

	private int measureChars(char[] array, int beginIndex, int count) {
		return 0;
	}

	/**
	 * Yields "0:0:0:0", which is fileIndex 0, paragraph 0, pos 0 and DEFAULT_FIRST_LINE.
	 */
	private String encodeDefaultPos() {
		return TextPosition.format(0, 0, 0, TextPosition.DEFAULT_FIRST_LINE);
	}
}
