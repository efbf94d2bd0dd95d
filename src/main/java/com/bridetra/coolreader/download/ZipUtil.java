/*
 * Unpacks every entry of a zip archive into a folder and creates that folder first if needed. It
 * converts each entry name's character set, skips entries whose resolved path falls outside the
 * folder, creates directory entries, and copies each file in 1024-byte chunks. The archive is
 * closed even when an entry fails.
 */
package com.bridetra.coolreader.download;

import com.bridetra.coolreader.reader.b.ReaderLog;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {
	private static ReaderLog log = ReaderLog.getInstance(ZipUtil.class.getName());
	
	public static void extract(File zipFile, String outputFolder) throws IOException {
		File folder = new File(outputFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The trailing separator stops a sibling such as "/out2" from passing the prefix test for
		// "/out".
		String canonicalFolder = folder.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry));
				// Built from the caller's path, not the canonical one, so the check below compares
				// canonical forms on both sides.
				String name = outputFolder + File.separator + entry.getName();
				// entry names are stored as GB2312 bytes read as ISO-8859-1
				byte[] b = name.getBytes("8859_1");
				name = new String(b, "GB2312");
				File file = new File(name);
				// skip entries whose names lead outside the output folder
				if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
					in.close();
					continue;
				}
				// a directory entry is made as a folder, for the entries inside it
				if (entry.isDirectory()) {
					file.mkdirs();
					in.close();
					continue;
				}
				// Parent folders are made here too, for file entries listed before their directory
				// entry.
				if (!file.exists()) {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					file.createNewFile();
				}
				FileOutputStream output = new FileOutputStream(file);
				try {
					byte[] buf = new byte[1024];
					int size;
					// read returns -1 at end of entry, so a zero-length read simply writes nothing
					// and the loop continues.
					while ((size = in.read(buf, 0, 1024)) >= 0) {
						output.write(buf, 0, size);
					}
					output.flush();
					in.close();
				} finally {
					output.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
