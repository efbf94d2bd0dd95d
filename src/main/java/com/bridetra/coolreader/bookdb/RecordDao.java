/*
 * Stores reading-position records per book: fetch or list by book id, insert returning a long id,
 * update, and delete by id.
 */
package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.ReadPosition;

import java.util.ArrayList;

public interface RecordDao {
	public abstract ReadPosition getRecord(String bookId);

	public abstract long insert(ReadPosition record);

	public abstract void updateRecord(ReadPosition record);

	public abstract ArrayList findByBookId(String bookId);

	public abstract void deleteById(long id);
}
