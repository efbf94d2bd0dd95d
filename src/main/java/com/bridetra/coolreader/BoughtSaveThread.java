/*
 * On its own thread, writes the book's purchase record to the ".book.dat" preferences in
 * AES-encrypted form. It is the counterpart of BookInfo.loadBought, which reads and decrypts the
 * same "book bought" key.
 */
package com.bridetra.coolreader;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.coolreader.crypto.AesCipher;
import com.bridetra.coolreader.reader.b.ReaderLog;

class BoughtSaveThread extends Thread {
	final BookInfo bookInfo;
	
	BoughtSaveThread(BookInfo bookInfo) {
		super();
		this.bookInfo = bookInfo;
	}
	
	@Override
	public void run() {
		SharedPreferences preferences = ReaderApplication.instance.getSharedPreferences(".book.dat", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			AesCipher cipher = new AesCipher();
			ReaderLog.getInstance("").info("BOUGHT: " + bookInfo.boughtChapters);
			ReaderLog.getInstance("").info("BOUGHT: " + cipher.encrypt(bookInfo.boughtChapters));
			editor.putString("book bought", cipher.encrypt(bookInfo.boughtChapters));
			// commit writes to storage synchronously, which keeps this blocking work off the
			// caller's thread.
			editor.commit();
		}		
	}
}
