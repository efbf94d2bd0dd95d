/*
 * Shared static settings: storage paths, integer codes, a -1 no-value marker, a debug flag and two
 * product ids; none are final.
 */
package com.bridetra.coolreader.util;

public class Constants {
	public static String booksDir="/mnt/sdcard/books";
	public static String picDir="/sdcard/books/.pic";
	public static int startCode=100;
	public static int endCode=200;
	public static int pageCode=300;
	public static int bookSortType=9;
	public static int noValue=-1;
	public static boolean debugEnabled=true;
    public static int product1Id = 3000300;
    public static int product2Id = 3000400;
}
