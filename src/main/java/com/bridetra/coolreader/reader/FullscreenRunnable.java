/*
 * Puts the reader window into fullscreen by setting FLAG_FULLSCREEN under a mask of the same flag,
 * packaged as a Runnable.
 */
package com.bridetra.coolreader.reader;

import android.view.WindowManager;

class FullscreenRunnable implements Runnable {

	final BookView bookView;
	
	FullscreenRunnable(BookView bookView){
		this.bookView = bookView;
	}
	
	@Override
	public void run() {
		bookView.getWindow()
		.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
