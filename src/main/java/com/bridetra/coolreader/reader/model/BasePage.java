/*
 * Abstract base for a page of text that keeps a range from startOffset to endOffset, plus a top
 * and a bottom handle image with screen positions. hitTestBall decides which handle a touch lands
 * on and records it in ballPressed and ballIndex; resetBall clears both. The char-array helpers
 * find word bounds in which a word is a run of ASCII non-space characters and each non-ASCII
 * character stands alone. Subclasses supply loading, paging, painting and touch handling.
 */
package com.bridetra.coolreader.reader.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.TextPainter;
import com.bridetra.coolreader.util.ReaderUtils;

public abstract class BasePage
{
	ReaderLog log = ReaderLog.getInstance(BasePage.class.getName());

	protected boolean hasBall, ballPressed;
	protected int ballIndex = 0;
	protected Bitmap topBallBitmap = null, bottomBallBitmap = null;
	protected PointF topBallPos = new PointF(), bottomBallPos = new PointF();

	protected long startOffset = 0;
	protected long endOffset = 0;

	protected TextPainter painter = TextPainter.getInstance();
	protected int textColor = 0x500000FF;

	protected boolean ready = false;

	public void setStartOffset(long offset)
	{
		this.startOffset = offset;
	}
	
	public void setTopBallBitmap(Bitmap bitmap)
	{
		this.topBallBitmap = bitmap;
	}
	
	public void setHasBall(boolean hasBall)
	{
		this.hasBall = hasBall;
	}

	public boolean isAscii(char c) 
	{
		return c < 0x80;
	}

	/**
	 * Returns the start of the ASCII word at or after pos, or -1 for a null chunk, a pos past the
	 * end, or nothing but spaces left. In "ab cd", pos 2 (the space) skips to 3, walks back to the
	 * space and returns 3; a non-ASCII char at pos returns pos itself.
	 */
	public int findLineStart(char[] chunk, int chunkSize, int pos)
	{
		if (null == chunk || pos > (chunkSize-1))
		{
			return -1;
		}
		else if (!isAscii(chunk[pos]))
		{
			return pos;
		}
		else
		{
			pos = skipSpaces(chunk, chunkSize, pos);
			if (pos >= chunkSize)
			{
				return -1;
			}
			
			int i = pos;
			while (i >= 0 && chunk[i] != ' ' && isAscii(chunk[i]))
			{
				i--;
			}
			
			return i+1;
		}
	}

	public boolean isSpace(char c)
	{
		return c == ' ';
	}
	
	/**
	 * Returns the last index of the ASCII run that starts at pos; in "ab cd", pos 0 gives 1, and a
	 * space at pos gives pos - 1.
	 */
	public int findWordEnd(char[] chunk, int chunkSize, int pos)
	{
		if (null == chunk || pos > (chunkSize-1))
		{
			return -1;
		}
		else if (!isAscii(chunk[pos]))
		{
			return pos;
		}
		else
		{			
			int i = pos;
			while (i < chunkSize && chunk[i] != ' ' && isAscii(chunk[i]))
			{
				i++;
			}
			
			return i-1;
		}
	}

	/**
	 * Only ' ' counts as a space; returns chunkSize when nothing but spaces remain.
	 */
	public int skipSpaces(char[] chunk, int chunkSize, int pos)
	{
		int i = pos;
		while (i < chunkSize && isSpace(chunk[i]))
		{
			i++;
		}
		return i;
	}
	
	public abstract ReadPosition getReadPosition(int viewPage);
	public abstract float getProgress();
	public abstract void gotoPage(int pageId);
	public abstract void load();
	public abstract boolean isAtEnd();
	public abstract boolean isAtStart();
	public abstract void clearPage();
	public abstract void seekTo(String position);
	public abstract void setEncoding(String encoding);
	public abstract boolean openAt(String position);
	public abstract long offsetAt(float evX, float evY);
	public abstract void seekTo(float fraction);
	public abstract float getProgress(int viewPage);
	public abstract void refresh();
	public abstract String getPosition();
	public abstract boolean onTouchDown(float evX, float evY);
	public abstract boolean onTouchMove(float evX, float evY);
	public abstract boolean paint(int viewPage);
	public abstract boolean containsRange(long firstOff, long lastOff);

	// the top ball's hit area lies above its point, the bottom ball's below it
	public boolean hitTestBall(float offsetX, float offsetY)
	{
		// If either bitmap is missing, this returns false and leaves ballPressed and ballIndex as
		// they were.
		if (ReaderUtils.isEmptyObject(topBallBitmap) || ReaderUtils.isEmptyObject(bottomBallBitmap))
			return false;

		// The hit box is the bitmap made 50 wider and 40 taller, centered on x; a 30 by 30 top
		// bitmap at (100, 200) covers x 60 to 140 and y 130 to 200.
		int hitWidth = topBallBitmap.getWidth() + 50;
		int hitHeight = topBallBitmap.getHeight() + 40;

		// The top handle is tested first, so it wins where the two boxes overlap.
		if (offsetX >= (topBallPos.x - hitWidth / 2) && offsetY >= (topBallPos.y - hitHeight)
				&& offsetX <= (topBallPos.x + hitWidth / 2) && offsetY <= topBallPos.y)
		{
			ballPressed = true;
			ballIndex = 1;
		}
		else
		{
			hitWidth = bottomBallBitmap.getWidth() + 50;
			hitHeight = bottomBallBitmap.getHeight() + 40;
			if (offsetX >= (bottomBallPos.x - hitWidth / 2) && offsetY >= bottomBallPos.y
					&& offsetX <= (bottomBallPos.x + hitWidth / 2)
					&& offsetY <= (bottomBallPos.y + hitHeight))
			{
				ballPressed = true;
				ballIndex = 2;
			}
			else
			{
				ballPressed = false;
				ballIndex = 0;
			}
		}

		if (ballPressed)
			log.debug("We click the ball, idx = " + ballIndex);
		return ballPressed;
	}
	
	public void setBallIndex(int index) 
	{
		ballIndex = index;
	}
	
	public boolean isBallPressed()
	{
		return ballPressed;
	}
	
	public void resetBall()
	{
		ballPressed = false;
		ballIndex = 0;
	}
	
	public int getBallIndex()
	{
		return ballIndex;
	}

	public void swapOffsets()
	{
		long temp = startOffset;
		startOffset = endOffset;
		endOffset = temp;
	}
	
	public long getStartOffset()
	{
		return startOffset;
	}

	public long getEndOffset()
	{
		return endOffset;
	}

	/**
	 * Returns the stored point itself, so changing its x or y moves the box that hitTestBall
	 * tests.
	 */
	public PointF getTopBallPos()
	{
		return topBallPos;
	}
	
	public PointF getBottomBallPos()
	{
		return bottomBallPos;
	}
	
	public boolean isReady()
	{
		return ready;
	}

	public void setEndOffset(long endOffset)
	{
		this.endOffset = endOffset;
	}

	public void setBottomBallBitmap(Bitmap bitmap)
	{
		this.bottomBallBitmap = bitmap;
	}

	public void setTextColor(int foreground) 
	{
		textColor = foreground;
	}
}
