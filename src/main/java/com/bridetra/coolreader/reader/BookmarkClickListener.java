/*
 * Handles a tap on the add-bookmark control. It closes the popup menu and all panels, then either
 * clears the bookmark found at position 0 or, when a book with an id is open, refreshes the reader
 * for local or finished books and sends an unfinished online book to
 * BookManager.addToShelfChecked.
 */
package com.bridetra.coolreader.reader;

import android.view.View;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.ReaderUtils;

class BookmarkClickListener implements View.OnClickListener {

	final BookView bookView;

	BookmarkClickListener(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onClick(View v) {
		bookView.logger.debug("mAddBookmarkView.setOnClickListener xxx ");
		bookView.dismissPopupHook();

		bookView.popupMenu.dismiss();
		bookView.popupMenu.setFocusable(false);

		BookViewController mController = BookViewController.getInstance();
		bookView.hideAllPanels();
		// The result of hasBookmarkAt(0) decides between removing and adding. On removal, a toast
		// is shown and the page view is flagged and invalidated so it draws again without the
		// cleared bookmark.
		if (mController.hasBookmarkAt(0)) {
			mController.clearAutoBookmark();
			bookView.showCenteredToast(R.string.bookview_float_bookmark_toast,
					Toast.LENGTH_SHORT);
			bookView.bookView.markRedraw();
			bookView.bookView.invalidate();
		} else if (ReaderUtils.isEmptyObject(bookView.currentBook)
				|| ReaderUtils.isEmptyString(bookView.currentBook.getBookId())) {
			// no book id: nothing to do
		} else {
			if (bookView.isLocalFile) {
				bookView.refreshReader(true);
			} else {
				if (BookManager.isBookFinished(bookView.currentBook
						.getBookId())) {// 已完本
					bookView.refreshReader(true);
				} else {// 未完结
					// Only an online book that is not finished reaches this call. It gets bookView
					// as the context and messageHandler for replies, and the 1 and 0 arguments are
					// passed as they stand.
					BookManager
							.addToShelfChecked(bookView, bookView.messageHandler,
									1, bookView.currentBook,
									0);

				}
			}
		}
	}

}
