package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.BookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter storage. Every single lookup returns a BookEntity, and lists come back as untyped
 * ArrayLists.
 */
public interface ChapterStore {

	public abstract BookEntity getChapterByBookId(String bookId);

	public abstract BookEntity getChapterByPath(String path);

	public abstract BookEntity getMaxChapter(String bookId);

	public abstract ArrayList queryChapters(String bookId);

	public abstract ArrayList getChapterIds(String bookId);

	public abstract boolean updateChapter(BookEntity chapter);

	public abstract void addChapters(List chapters);

	public abstract BookEntity findChapter(int chapterOrder, String bookId);

	public abstract BookEntity getChapterByOrder(String bookId, String orderNo);

	/**
	 * Takes an int chapter index rather than a String book id, unlike getChapterIds.
	 */
	public abstract void clear(int chapterIndex);

	public abstract int countChapters(int chapterOrder, String bookId);

	public abstract BookEntity findDownloadedChapter(int chapterOrder, String bookId);

	public abstract BookEntity getMinChapter(String bookId);

	public abstract void sendStat(int oldIndex, int amount, int offset);

	public abstract void addChapter(BookEntity chapter);

	public abstract String getDatabaseName();

}
