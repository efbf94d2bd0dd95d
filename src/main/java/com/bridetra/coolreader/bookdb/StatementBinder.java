/*
 * Static helpers for binding values to a compiled SQLiteStatement.
 */
package com.bridetra.coolreader.bookdb;

import android.database.sqlite.SQLiteStatement;

public abstract class StatementBinder {

	public static void bindString(SQLiteStatement statement, int index,
			String value) {
		// SQLiteStatement.bindString rejects null, so a null value is bound as SQL NULL instead.
		if (value != null)
			statement.bindString(index, value);
		else
			statement.bindNull(index);
	}

	public static void bindLong(SQLiteStatement statement, int index,
			long value) {
		statement.bindLong(index, value);
	}

}
