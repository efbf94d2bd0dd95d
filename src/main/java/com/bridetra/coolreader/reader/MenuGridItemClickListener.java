/*
 * Dispatches taps on the reader's menu grid by position. Every tap first closes the popup menu and
 * schedules a delayed refresh. Positions 0 and 1 hide the panels and either open the catalog
 * screen or post the theme message. Position 3 flips and saves the screen orientation, and
 * positions 2 and 4 to 7 each place one settings panel alone in progressLayout. Other positions
 * get only the shared steps.
 */
package com.bridetra.coolreader.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.b.MathUtils;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.reader.ui.ViewConfigure;

class MenuGridItemClickListener implements AdapterView.OnItemClickListener {

	final BookView bookView;
	
	MenuGridItemClickListener(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		bookView.dismissPopupHook();
		
		bookView.logger.debug("mmMenuGrid.setOnItemClickListener xxx ");
		bookView.popupMenu.dismiss();
		bookView.popupMenu.setFocusable(false);

		bookView.scheduleDelayedRefresh();
		
		switch (position) {
		case 0:
			bookView.hideAllPanels();
			Intent intent = new Intent(bookView, CatalogBookMarkTab.class);
			intent.putExtra("isFromShelf", false);
			intent.putExtra("isLocalBook", bookView.isLocalFile);
			// Request code 0 marks the catalog result when it returns. The extras tell the catalog
			// it was opened from the reader rather than the shelf, and whether the book is local.
			bookView.startActivityForResult(intent, 0);
			break;
		case 1:
			ViewConfigure configure = ViewConfigure.getInstance();
			BookViewController.getInstance();

			bookView.hideAllPanels();
			configure.getTheme();
			// ReaderHandler treats code 65535 as the day/night switch. The message is handled 50
			// ms later, after this click has returned.
			bookView.messageHandler
					.sendEmptyMessageDelayed(65535, 50);
			break;

		case 2:

			// progressLayout shows one panel at a time. Clearing it before addView keeps panels
			// from stacking and avoids adding a panel that already has this parent, which addView
			// would reject if the same item is tapped twice.
			bookView.progressLayout.removeAllViews();
			bookView.progressLayout.addView(bookView.fontPanel);
			bookView.fontPanel.setVisibility(View.VISIBLE);
			break;

		case 3:
			// settings
			SharedPreferences sharedPreferences = bookView
					.getSharedPreferences("READER_SETTINGS", Context.MODE_PRIVATE);
			// The stored flag is read first, then saved inverted with commit, which writes
			// synchronously. The old value picks the new orientation, so a stored false leads to
			// landscape.
			boolean isLandscape = sharedPreferences.getBoolean(
					"screen_is_landscape", false);
			sharedPreferences.edit().putBoolean("screen_is_landscape",
					!isLandscape).commit();

			// change orientation
			if (isLandscape) {
				// Portrait is requested when the old flag said landscape. In both branches the
				// controller's document, cast to TxtDocument, then has its reader released.
				bookView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Toast.makeText(bookView.getApplicationContext(),
						R.string.main_menu_portrait_screen, Toast.LENGTH_SHORT)
						.show();
			} else {
				bookView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				Toast.makeText(bookView.getApplicationContext(),
						R.string.main_menu_landscape_screen, Toast.LENGTH_SHORT)
						.show();

			}
			((TxtDocument) BookViewController.getInstance().document)
					.releaseReader();
			break;
		case 4:
			bookView.progressLayout.removeAllViews();
			bookView.progressLayout.addView(bookView.brightnessLayout);
			bookView.brightnessLayout.setVisibility(View.VISIBLE);
			break;

		case 5:
			bookView.progressLayout.removeAllViews();
			bookView.progressLayout.addView(bookView.zoomLayout);
			// getProgress (0..1 of the book) is scaled to a percent before rounding. For example,
			// 0.257 is displayed as "25.7%".
			float currentZoom = MathUtils.roundFloat(
					bookView.bookView.getProgress() * 100, 1, 1);
			// The rounded percent drives the zoom buttons, the text and the seek bar, so all three
			// show the same value.
			bookView.updateZoomButtons(currentZoom);
			String zoomText = String.format("%1.1f%%", currentZoom);
			// The seek bar takes the integer part times 100, so 25.7 becomes progress 2500 and
			// the fraction is dropped.
			bookView.zoomSeekBar.setProgress(((int) currentZoom) * 100);
			bookView.zoomText.setText(zoomText);
			bookView.zoomLayout.setVisibility(View.VISIBLE);
			break;
		case 6:
			bookView.progressLayout.removeAllViews();
			bookView.progressLayout.addView(bookView.flipPanel);
			bookView.flipPanel.setVisibility(View.VISIBLE);
			break;
		case 7:
			bookView.progressLayout.removeAllViews();
			bookView.progressLayout.addView(bookView.themePanel);
			bookView.themePanel.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

}
