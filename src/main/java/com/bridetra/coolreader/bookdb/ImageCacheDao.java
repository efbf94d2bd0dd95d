/*
 * Maps a remote image path to the local path of its stored copy.
 */
package com.bridetra.coolreader.bookdb;

public interface ImageCacheDao {
	public abstract void saveCachePath(String remotePath, String localPath);

	public abstract String getCachePath(String remotePath);
}
