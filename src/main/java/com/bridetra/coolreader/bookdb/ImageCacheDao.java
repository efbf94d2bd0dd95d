package com.bridetra.coolreader.bookdb;

/**
 * Maps a remote image path to the local path it was cached under.
 */
public interface ImageCacheDao {
	public abstract void putImageCachePath(String remotePath, String localPath);

	public abstract String getImageCachePath(String remotePath);
}
