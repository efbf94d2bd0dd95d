/*
 * Dispatches the reader view's messages on the thread of the looper it was created on, acting on
 * the BDBookView it holds. Messages 102 and 103 carry a chapter entity in obj and start a flip
 * from the last touch-down point, applying the chapter only when a previous or next page exists.
 * 106 shows a progress dialog and starts a load. 65416 and 65433 arrive after the cache and save
 * threads finish extracting. The rest handle selection popups, long presses and restoring sensor
 * orientation.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.DialogManager;
import com.bridetra.coolreader.download.LoaderManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.util.ReaderUtils;

class BookViewHandler extends Handler {
	
	final BDBookView view;

	BookViewHandler(BDBookView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case BDBookView.MESSAGE_SELECTION_START:
			view.bookView.showSelectionPopup(true);
			break;

		case BDBookView.MESSAGE_LONGPRESS_TIMEOUT:
			
			view.performLongClick();
			
			break;
		// 触屏翻页
		case 102: {
			
			// An empty chapter shows firstToast, if there is one, and skips the flip; otherwise
			// the flip animation starts even when there is no previous page.
			BookEntity chapter = (BookEntity)msg.obj;
			
			if (ReaderUtils.isEmptyObject(chapter)) {
				if (view.firstToast != null)	view.firstToast.show();
				break;
			}
			
			BookViewController controller = BookViewController.getInstance();
			LocalBook book = (LocalBook) ReaderApplication.getInstance().getOpenBook();
			view.startAutoFlip(view.downPoint.x, view.downPoint.y);
			if (view.hasPrevPage() && chapter!=null) {
				
				view.applyChapter(controller, book, chapter);
				view.updateFooterInfo(false);
			}
		}
			break;

		case 103: {
			
			BookEntity chapter = (BookEntity)msg.obj;
			
			if (ReaderUtils.isEmptyObject(chapter)) {
				if (view.secondToast != null)	view.secondToast.show();
				break;
			}	
			
			BookViewController controller = BookViewController.getInstance();
			LocalBook book = (LocalBook) ReaderApplication.getInstance().getOpenBook();
			// Unlike 102, this starts a finger flip, and it applies the chapter through
			// applyNextChapter only when a next page exists.
			view.startFingerFlip(view.downPoint.x, view.downPoint.y);
			if (view.hasNextPage() && chapter!=null) {
				
				view.applyNextChapter(controller, book, chapter);
				view.updateFooterInfo(false); 
			}
		}
			
			break;
		case 106: {
			
			DialogManager.getInstance().showProgress(view.context);
			// Loader type 1 gets the book id and the current chapter's author name.
			LoaderManager.getLoader()
			.load(1, view.book.getBookId(),
					BookViewController.getInstance().getChapter()
							.getAuthorName(), view);
			break;
		}

		// Sent by BookCacheThread. It flips forward only if the next chapter is downloaded, and
		// always closes and clears the loading dialog.
		case 65416: {
			
			BookEntity chapter = BookViewController.getInstance().getChapter();
			if (DaoManager.getChapterDao().findDownloadedChapter(chapter.getScore(),
					chapter.getSummary()) != null) {
				view.flipToNextPage();
			}
			
			if(view.loadingDialog != null){
				if(view.loadingDialog.isShowing()){
					view.loadingDialog.dismiss();
				}
				// Nulling the field keeps a later message from dismissing the same dialog twice.
				view.loadingDialog = null;	
			}
			
			break;
		}
			
		// Sent by BookSaveThread. Same as 65416, but it looks the chapter up by status and flips
		// back.
		case 65433: {
			BookEntity chapter = BookViewController.getInstance().getChapter();
			if (DaoManager.getChapterDao().findDownloadedChapter(chapter.getStatus(),
					chapter.getSummary()) != null) {
				view.flipToPrevPage();
			}
			
			if(view.loadingDialog != null){
				if(view.loadingDialog.isShowing()){
					view.loadingDialog.dismiss();
				}
				view.loadingDialog = null;	
			}
			
			break;
		}

		case BDBookView.MESSAGE_SELECTION_OFFSET:
			if (view.needSyncMessage && view.bookView != null) {
				// The flag is cleared first so the orientation is reset once per request, and only
				// while bookView is present.
				view.needSyncMessage = false;
				view.bookView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;

		default:
			break;
		}
	}
}
