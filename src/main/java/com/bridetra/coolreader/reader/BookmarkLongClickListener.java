/*
 * Runs the same bookmark steps as BookmarkClickListener on a long press. It closes the popup and
 * panels, clears the bookmark at position 0 if one exists, and otherwise refreshes the reader or
 * sends the book to addToShelfChecked.
 */
package com.bridetra.coolreader.reader;

import android.view.View;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.ReaderUtils;

class BookmarkLongClickListener implements View.OnLongClickListener {

	final BookView bookView;

	BookmarkLongClickListener(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public boolean onLongClick(View v) {
		bookView.logger.debug("mAddBookmarkView.setOnLongClickListener xxx ");
		bookView.dismissPopupHook();

		bookView.popupMenu.dismiss();
		bookView.popupMenu.setFocusable(false);

		BookViewController mController = BookViewController.getInstance();
		bookView.hideAllPanels();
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
					BookManager
							.addToShelfChecked(bookView, bookView.messageHandler,
									1, bookView.currentBook,
									0);
				}

			}
		}

		// Returning false leaves the long press unconsumed, so a click listener on the same view,
		// if one is set, still runs on release.
		return false;
	}

}
