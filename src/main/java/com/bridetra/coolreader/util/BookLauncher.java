/*
 * Opens a book in the reader screen. It records the book in the application singleton, starts
 * BookView marked as coming from the shelf, and then applies a custom transition.
 */
package com.bridetra.coolreader.util;

import android.app.Activity;
import android.content.Intent;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.entity.BaseEntity;
import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.b.ReaderLog;

public class BookLauncher {
	 static ReaderLog logger = ReaderLog.getInstance(BookLauncher.class.getName());

	public static void openBook(Activity activity, BaseEntity book,
			boolean billing) {
		// The book is stored before the activity starts, so BookView can read it from the
		// application instead of from the intent.
		ReaderApplication.getInstance().setOpenBook(book);

        Intent intent = new Intent(activity, BookView.class);
        intent.putExtra("isFromShelf", true);
        // CLEAR_TOP makes an existing BookView already in the task come to the front, with the
        // activities above it finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
		
		logger.debug("click openBook stxxTime = " + System.currentTimeMillis());
		
		// Android applies overridePendingTransition only when it is called right after
		// startActivity, so this call must stay after it.
		activity.overridePendingTransition(R.anim.open_main, R.anim.hold);
	}
}
