package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.BookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter storage. Every single lookup returns a BookEntity, and lists come back as untyped
 * ArrayLists.
 */
public interface ChapterStore {

	public abstract BookEntity getChapterByBookId(String markId);

	public abstract BookEntity getChapterByPath(String key);

	public abstract BookEntity getMaxChapter(String path);

	public abstract ArrayList queryChapters(String glyph);

	public abstract ArrayList getChapterIds(String bookId);

	public abstract boolean updateChapter(BookEntity bookmark);

	public abstract void addChapters(List bookmarks);

	public abstract BookEntity findChapter(int chapterIndex, String position);

	public abstract BookEntity getChapterByOrder(String bookId, String key);

	/**
	 * Takes an int chapter index rather than a String book id, unlike getChapterIds.
	 */
	public abstract void clear(int chapterIndex);

	public abstract int countChapters(int chapterIndex, String position);

	/**
	 * The int comes first here, which is the reverse of findChapter's argument order.
	 */
	public abstract BookEntity queryBook(int percent, String chapterIndex);

	public abstract BookEntity getMinChapter(String bookKey);

	public abstract void sendStat(int oldIndex, int amount, int offset);

	public abstract void addChapter(BookEntity bookmark);

	public abstract String getDatabaseName();

}
