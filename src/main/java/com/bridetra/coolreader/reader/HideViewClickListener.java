/*
 * Hides the book container on click; GONE also frees its layout space.
 */
package com.bridetra.coolreader.reader;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {

	final BookView bookView;
	
	HideViewClickListener(BookView bookView){
		this.bookView = bookView;
	}
	
	@Override
	public void onClick(View v) {
		bookView.bookContainer.setVisibility(View.GONE);
	}

}
