/*
 * Contract for book storage: fetch one book by id, add or update with a boolean result, and list
 * local, queried or shelf books ordered by an int sort type.
 */
package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.LocalBook;

import java.util.ArrayList;

public interface BookStore {
	public abstract LocalBook getBook(String bookId);

	public abstract boolean updateBook(LocalBook book);

	public abstract boolean addBook(LocalBook book);
	
	public abstract String getDatabaseName();

	public abstract ArrayList getLocalBooks(int sortType);
	
	public abstract ArrayList queryBooks(int sortType);
	
	public abstract ArrayList getShelfBooks(int sortType);
	
	public abstract ArrayList getBookIds();
}
