/*
 * Turns reader action callbacks into page moves on the controller's document, which the casts
 * require to be a TxtDocument. A turn start moves to the next page and a turn end moves to the
 * previous one.
 */
package com.bridetra.coolreader.reader;

import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;

class ReaderPlaybackAdapter implements ReaderActionListener {

	final BookView bookView;
	
	ReaderPlaybackAdapter(BookView bookView){
		this.bookView = bookView;
	}
	@Override
	public void onTurnStart() {
		((TxtDocument) BookViewController.getInstance().document)
				.moveToNextPage();
	}

	@Override
	public void onTurnEnd() {
		((TxtDocument) BookViewController.getInstance().document)
				.moveToPrevPage();
	}

}
