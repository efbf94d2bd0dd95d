/*
 * Worker thread that does the same extraction as BookCacheThread from the view's pending price and
 * order fields, but finishes with 65433, which the handler answers by flipping back instead of
 * forward.
 */
package com.bridetra.coolreader.reader.ui;

import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BookZipExtractor;

class BookSaveThread extends Thread {
		final BDBookView view;

		BookSaveThread(BDBookView view) {
			this.view = view;
		}
		
		@Override
		public void run() {

			view.messageHandler.sendEmptyMessage(65450);
			
			String bookId = BookViewController.getInstance().getChapter().getSummary();
			
			BookZipExtractor.getInstance(view.context).prepareChapterFile(bookId, view.pendingChapterPrice, 
					String.format("%d.dat", view.pendingChapterOrder), BookManager.bookstorePath + bookId);
			
			view.messageHandler.sendEmptyMessage(65433);

		}
}
