package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.LocalBook;

import java.util.ArrayList;

/**
 * Book storage. List methods return untyped ArrayLists, so callers cast the elements themselves.
 */
public interface BookDao2 {
	public abstract LocalBook findBookByPath(String filePath);

	public abstract boolean saveBook(LocalBook book);

	public abstract boolean deleteBook(LocalBook book);
	
	public abstract String getCurrentBookPath();

	public abstract ArrayList listBooksByGroup(int groupType);
	
	public abstract ArrayList listDownloadedBooksByGroup(int groupType);
	
	public abstract ArrayList listRecentBooks(int limit);
	
	public abstract ArrayList listAllBooks();
}
