package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.ReadPosition;

import java.util.ArrayList;

/**
 * Reading-position records, looked up by book id and deleted by a numeric id.
 */
public interface RecordDao {
	public abstract ReadPosition findRecord(String bookId);

	public abstract long insertRecord(ReadPosition record);

	public abstract void updateRecord(ReadPosition record);

	public abstract ArrayList listRecordsByBook(String bookId);

	public abstract void deleteRecord(long id);
}
