/*
 * Carries a book, a chapter and a request type to BookCheckTask, where type 1 means open.
 */
package com.bridetra.coolreader.reader.model;

import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;

public class CheckParams {
	public LocalBook book;
	public BookEntity chapter;
	public int type;
}
