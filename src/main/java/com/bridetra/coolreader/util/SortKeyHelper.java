package com.bridetra.coolreader.util;

import java.util.Locale;

/**
 * Builds the sort keys stored in the book table (namesortkey, authorsortkey).
 */
public class SortKeyHelper {
	private static SortKeyHelper instance;

	private SortKeyHelper() {
	}

	public static synchronized SortKeyHelper getInstance() {
		if (instance == null)
			instance = new SortKeyHelper();
		return instance;
	}

	/**
	 * 生成排序关键字：去掉首尾空白并转为大写；null 返回 null
	 */
	public String toSortKey(String s) {
		if (s == null)
			return null;
		return s.trim().toUpperCase(Locale.ENGLISH);
	}
}
