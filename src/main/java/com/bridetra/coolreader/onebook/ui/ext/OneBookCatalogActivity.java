/*
 * Inflates the catalog layout and looks up its description text view and chapter spinner. Nothing
 * else is done with these views here.
 */
package com.bridetra.coolreader.onebook.ui.ext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridetra.coolreader.R;

public class OneBookCatalogActivity extends Activity {
	private TextView titleView;
	private Spinner chapterSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onebook_catalog_view);
		titleView = (TextView) findViewById(R.id.description);
		chapterSpinner = (Spinner) findViewById(R.id.chapter);
	}
}
