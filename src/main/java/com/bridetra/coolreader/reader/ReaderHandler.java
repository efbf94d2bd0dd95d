/*
 * Runs the reader's UI actions by message code. Each code in handleMessage maps to one action on
 * BookView: locking or unlocking the page view and footer, rebuilding the document through
 * BookViewController, showing dialogs or toasts, adding to the shelf, switching the day/night
 * theme, or finishing. Because it is built with the no-argument Handler constructor, messages run
 * on the looper of the thread that created it. Unknown codes are only logged.
 */
package com.bridetra.coolreader.reader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.DialogManager;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.reader.ui.ViewConfigure;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.ArrayList;

/**
 * The handler keeps a strong reference to BookView, so any queued message keeps the activity
 * reachable until it is handled.
 */
@SuppressLint("HandlerLeak")
class ReaderHandler extends Handler {

	final BookView bookView;

	ReaderHandler(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case -65536:
			DialogManager.getInstance().hideProgress(bookView.activityContext);
			break;
		case -61167:
			DialogManager.getInstance().dismissLoading();
			Toast.makeText(bookView, R.string.zhifu_fail, Toast.LENGTH_SHORT).show();
			break;
		// Codes 0 and 1 pair up. Code 0 locks the page view and shows the footer; code 1 unlocks
		// the view, hides the footer and rebuilds the document.
		case 0:
			bookView.bookView.setLocked(true);
			bookView.setFooterVisibility(View.VISIBLE);
			break;
		case 1:
			bookView.bookView.setLocked(false);
			// An open book's state is cleared before refreshDocument(true), and the rebuilt
			// document is then given to the page view as its model.
			if (BookViewController.getInstance().isBookOpen()) {
				BookViewController.getInstance().clearState();
			}
			BookViewController.getInstance().refreshDocument(true);
			// 以什么样的布局渲染document
			bookView.bookView.setReaderModel(BookViewController.getInstance().document);
			bookView.setFooterVisibility(View.GONE);
			// The blocked-book check runs only when auto paging was on. Auto paging and fullscreen
			// are then switched off in every case.
			if (BookViewController.getInstance().isAutoPaging()) {
				if (ReaderUtils.isBlocked(bookView.currentBook.getBookId())) {
					DialogManager.getInstance().showCheckDialog(bookView,
							bookView.messageHandler,
							bookView.currentBook.getBookId());
				}
			}
			BookViewController.getInstance().setAutoPaging(false);
			BookViewController.getInstance().setFullscreen(false);

			break;
		case 2:
			// Code 2 builds a dialog with no title from the undercrustedown layout, showing
			// secondHint and a yes button. Both the confirm and Back listeners close it and finish
			// the reader.
			bookView.bookView.setLocked(false);
			bookView.setFooterVisibility(View.GONE);
			bookView.progressDialog = new Dialog(bookView);
			bookView.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(bookView).inflate(
					R.layout.undercrustedown, null);

			bookView.progressDialog.setContentView(view);
			bookView.resizeDialog(bookView.progressDialog);
			bookView.progressDialog.show();
			// The window background is made transparent, so only the inflated layout draws a
			// background.
			bookView.progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			view.findViewById(R.id.undercrustdown);
			ImageView iv = (ImageView) view.findViewById(R.id.undercrust);
			TextView messageText = (TextView) view
					.findViewById(R.id.string_undercrust);
			LinearLayout buttonLayout = (LinearLayout) view
					.findViewById(R.id.btn_layout);
			TextView btn = (TextView) view.findViewById(R.id.downbtn);
			LinearLayout btn_texts = (LinearLayout) view
					.findViewById(R.id.button_texts);
			// Hiding the image and the button text row leaves only the message and the single
			// button.
			iv.setVisibility(View.GONE);
			btn_texts.setVisibility(View.GONE);
			// 显示弹出框信息
			messageText.setText(bookView.secondHint);
			btn.setText(android.R.string.yes);
			buttonLayout.setOnClickListener(new DialogConfirmClickListener(this));
			bookView.progressDialog.setOnKeyListener(new DialogKeyListener(
					this));
			if (bookView.isResumed) {
				bookView.progressDialog.show();
			}

			break;

		// Code 3 is the one ReaderBroadcastReceiver posts after a battery change; it rebuilds the
		// document.
		case 3:
			BookViewController.getInstance().refreshDocument(true);
			break;

		// Codes 4, 5 and 6 all unlock the view and hide the footer. Only code 4 then releases and
		// finishes; codes 5 and 6 differ just in their log text.
		case 4:
			bookView.bookView.setLocked(false);
			bookView.setFooterVisibility(View.GONE);
			bookView.releaseAndFinish();
			break;

		case 5:
			bookView.logger
					.debug("xxxx handler msg.what BookView fail chapter is Free ");
			bookView.bookView.setLocked(false);
			bookView.setFooterVisibility(View.GONE);
			break;

		case 6:
			bookView.logger
					.debug("xxxx handler msg.what BookView success chapter is Free ");
			bookView.bookView.setLocked(false);
			bookView.setFooterVisibility(View.GONE);
			break;

		// Codes 98 and 110 are consumed with no action, which keeps them out of the unknown-code
		// log.
		case 98:
		case 110:
			break;

		case 101:
			Toast.makeText(bookView, R.string.book_have_download, Toast.LENGTH_SHORT).show();
			break;

		case 104:

			ArrayList<Integer> chapters = (ArrayList<Integer>) msg.obj;
			// The batch dialog appears only when isEmptyObject reports the list as not empty. The
			// 2 and 1 are passed as they stand.
			if (!ReaderUtils.isEmptyObject(msg.obj)) {
				DialogManager.getInstance().showBatchDialog(
						bookView.activityContext, bookView.messageHandler, null,
						null, chapters,
						2,
						1);
			}

			break;
		case 105:
			// An arg1 of 1 sets needsNetRefresh and any other value clears it; the result is
			// passed on to hideNoop.
			int status = msg.arg1;
			if (status == 1) {
				bookView.needsNetRefresh = true;
			} else {
				bookView.needsNetRefresh = false;
			}
			DialogManager.getInstance().hideNoop(bookView.activityContext,
					bookView.messageHandler, bookView.needsNetRefresh, true);
			break;

		case 106:
			// When the book reference is null, it is restored from the application's open book,
			// cast to LocalBook, before the progress dialog shows.
			if (bookView.currentBook == null) {
				// 重新赋值
				bookView.currentBook = (LocalBook) ReaderApplication.getInstance()
						.getOpenBook();
			}
			DialogManager.getInstance().showProgress(bookView.activityContext);
			break;

		case 108:

			DialogManager.getInstance().showProgress(bookView.activityContext);

			break;
		// 添加到书架
		case 109:
			// This path passes 1 as the last argument, where the bookmark listeners pass 0.
			BookManager.addToShelfChecked(bookView, bookView.messageHandler, 1,
					bookView.currentBook, 1);

			break;
		case 112:
			((android.os.Bundle) msg.obj).getString("orderid");
			((android.os.Bundle) msg.obj).getSerializable("book");

			break;

		case 200:
			bookView.bookView.recycleBitmaps();
			bookView.releaseAndFinish();
			break;
		// Codes 300 and 301 differ only in the flag passed to refreshReader.
		case 300:
			bookView.refreshReader(false);
			break;
		case 301:
			bookView.refreshReader(true);
			break;

		// Code 65535 flips the theme. Day becomes night and night becomes day, and any other name,
		// including an unset one, falls back to night. Each branch applies the theme, reloads the
		// page view's resources and the icons, releases the TxtDocument reader, rebuilds the
		// document and saves the settings.
		case 65535: // 主题更换
			ViewConfigure viewSettings = ViewConfigure.getInstance();
			BookViewController instance = BookViewController.getInstance();
			String currentTheme = viewSettings.getThemeName();
			// The grid adapter is notified before the theme changes, so its items redraw.
			bookView.gridAdapter.notifyDataSetChanged();
			if ("day".equals(currentTheme)) {
				bookView.applyTheme("night");
				bookView.bookView.refreshResources();
				bookView.updateThemeIcons();
				((TxtDocument) instance.document).releaseReader();
				instance.refreshDocument(true);

				bookView.saveThemeSettings();

			} else if ("night".equals(currentTheme)) {
				bookView.applyTheme("day");
				bookView.bookView.refreshResources();
				bookView.updateThemeIcons();
				((TxtDocument) instance.document).releaseReader();
				instance.refreshDocument(true);
				bookView.saveThemeSettings();
			} else {

				bookView.applyTheme("night");
				bookView.bookView.refreshResources();
				bookView.updateThemeIcons();
				((TxtDocument) instance.document).releaseReader();
				instance.refreshDocument(true);

				bookView.saveThemeSettings();
			}

			break;
			
		case 100002:
			Toast.makeText(bookView, 
					R.string.load_data_failure,
					Toast.LENGTH_LONG).show();
			break;

		default:
			bookView.logger.debug("unkown status:" + msg.what);
			break;
		}

	}
}
