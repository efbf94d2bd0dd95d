/*
 * Exposes the current user record, returned as a BookDownloadInfo.
 */
package com.bridetra.coolreader.bookdb;

import com.bridetra.coolreader.entity.BookDownloadInfo;

public interface UserDao {
	public abstract BookDownloadInfo getCurrentUser();
}
