/*
 * Loads the open book's bookmarks from the record DAO into a list adapter and wires click,
 * long-click and clear listeners. A menu entry deletes every bookmark through BookViewController
 * and then empties the shown list.
 */
package com.bridetra.coolreader.reader;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.a.BookmarkAdapter;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.ui.UIBaseActivity;

import java.util.List;

/**
 * Shows the saved ReadPosition bookmarks of the book from getOpenBook, with a menu action that
 * deletes them all.
 */
public class BookMarkActivity extends UIBaseActivity{
	
	/**
	 * Raw list holding ReadPosition records. The adapter shares this same list object, so clearing
	 * it and calling notifyDataSetChanged empties the view.
	 */
	List bookmarks;
	int headerCount;
	BookmarkAdapter adapter;
	private ListView listView;
	private TextView emptyText;
	private Button clearButton;

	private void initViews() {
		clearButton = (Button)findViewById(R.id.clear_bookmark_btn);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText(R.string.empty_bookmark);
		listView = (ListView)findViewById(R.id.list_bookmark);
		LocalBook book = (LocalBook)ReaderApplication.getInstance().getOpenBook();
		if (book != null) {
			// bookmarks stays null when getOpenBook returns no book.
			bookmarks = DaoManager.getRecordDao().findByBookId(book.getBookId());
		}
		if (listView != null) {
			adapter = new BookmarkAdapter(this,bookmarks);
			View footer = findViewById(R.id.list_footer);
			if (footer !=null) {
				// The footer view doubles as the list's empty view, so it shows while there are no
				// bookmarks.
				listView.setEmptyView(footer);
			}
			if (adapter != null) {
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void bindListeners() {
		if (clearButton !=null) {
			clearButton.setOnClickListener(new BookMarkCloseListener(this));
		}
		if (listView !=null) {
			listView.setOnItemClickListener(new BookMarkItemClickListener(this));
			listView.setOnItemLongClickListener(new BookMarkItemLongClickListener(this));
		}  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_activity);
		// Views must be looked up before bindListeners runs, because it only attaches listeners to
		// views that were found.
		initViews();
		bindListeners();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 10100 must match the case in onOptionsItemSelected.
		menu.add(Menu.FIRST,10100,0, R.string.str_bookmark_menu_clear).setIcon(R.drawable.menu_del);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 10100:
			if (bookmarks == null) break;
			// Each bookmark is deleted through BookViewController before the local list is
			// cleared. The clear step is skipped when no book was open.
			for(ReadPosition bookmark : (List<ReadPosition>)bookmarks) {
				BookViewController.getInstance().deleteBookmark(bookmark);
			}
			bookmarks.clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}	
        // Returns true for every item, including ids it does not handle.
        return true;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		 headerCount = listView.getHeaderViewsCount();
	}
	
}
