/*
 * Holds the bundled book's metadata together with a purchase record string, kept AES-encrypted in
 * the ".book.dat" preferences under "book bought". loadBought decrypts the record when the object
 * is built and again on refreshBought, and BoughtSaveThread encrypts it and writes it back.
 * Per-chapter purchase checks do not use this string; they read the pay state from the chapter DAO
 * instead.
 */
package com.bridetra.coolreader;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.crypto.AesCipher;
import com.bridetra.coolreader.download.PriceHelper;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class BookInfo {
	/**
	 * "0" is the default for when nothing is stored. The field is package-private so that
	 * BoughtSaveThread can read it.
	 */
	String boughtChapters = "0";
	public String bookId;
	public int firstChapter = 1;
	public String bookName;
	public int bookStatus;
	public String author;
	public String bookType = "";
	public String summary;
	public String sizeText;
	public int totalChapters = 50;
	
	private void loadBought(String bid) {
		SharedPreferences preferences = ReaderApplication.instance.getSharedPreferences(".book.dat", Context.MODE_PRIVATE);
		if (preferences != null) {
			boughtChapters = preferences.getString("book bought", "0");
			ReaderLog.getInstance("").info("BOUGHT: " + boughtChapters);
			// The stored value is encrypted unless it is the default "0"
			if (boughtChapters != null && !boughtChapters.equals("0")) {
				AesCipher cipher = new AesCipher();
				boughtChapters = cipher.decrypt(boughtChapters);
				
				ReaderLog.getInstance("").info("BOUGHT: " + boughtChapters);
			}
		}
	}
	
	public BookInfo(String bid) {
		loadBought(bid);
	}
	
	/**
	 * Returns -1 for any chapter not reported as bought; otherwise it returns the value from
	 * PriceHelper.findChapterIndex for that chapter.
	 */
	public int getChapterPrice(int chapter) {
		boolean bought = isChapterBought(chapter);
		int price = PriceHelper.findChapterIndex(ReaderApplication.instance, chapter);
		
		if (!bought) {
			price = -1;
		}
		
		return price;
	}
	
	public void refreshBought() {
		// Skips reloading until bookId has been filled in, which ReaderApplication.loadBookInfo
		// does after construction.
		if (bookId != null && bookId.length() > 0) {
			loadBought(bookId);
		}
	}
	
	public void saveBoughtAsync() {
		BoughtSaveThread thread = new BoughtSaveThread(this);
		thread.start();
	}
	
	public boolean isChapterBought(int chapter) {
		// A pay state of 0 counts as bought. The lookup uses the chapter number together with this
		// book's bookId.
		return DaoManager.getChapterDao().findChapter(chapter, bookId).getPayState() == 0;
	}
}
