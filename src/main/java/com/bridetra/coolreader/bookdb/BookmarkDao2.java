package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.BookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark storage. Every single lookup returns a BookEntity, and lists come back as untyped
 * ArrayLists.
 */
public interface BookmarkDao2 {

	public abstract BookEntity findBookmarkById(String markId);

	public abstract BookEntity findBookmarkByKey(String key);

	public abstract BookEntity findBookmarkByPath(String path);

	public abstract ArrayList listBookmarks(String glyph);

	public abstract ArrayList listBookmarksByBook(String bookId);

	public abstract boolean deleteBookmark(BookEntity bookmark);

	public abstract void insertBookmarks(List bookmarks);

	public abstract BookEntity findBookmarkByPosition(int chapterIndex, String position);

	public abstract BookEntity findBookmarkByBook(String bookId, String key);

	/**
	 * Takes an int chapter index rather than a String book id, unlike listBookmarksByBook.
	 */
	public abstract void deleteBookmarksByBook(int chapterIndex);

	public abstract int countBookmarks(int chapterIndex, String position);

	/**
	 * The int comes first here, which is the reverse of findBookmarkByPosition's argument order.
	 */
	public abstract BookEntity findBookmarkByOffset(int percent, String chapterIndex);

	public abstract BookEntity findLatestBookmark(String bookKey);

	public abstract void updateBookmarkRange(int oldIndex, int amount, int offset);

	public abstract void insertBookmark(BookEntity bookmark);

	public abstract String getCurrentBookmarkPath();

}
