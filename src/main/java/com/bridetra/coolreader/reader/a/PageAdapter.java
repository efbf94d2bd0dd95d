/*
 * Lists a book's chapters as BookEntity rows, showing one page at a time chosen by a page index.
 * setPage picks the page and refreshes the list, getCount sizes it, and getView offsets each row
 * position by the page before reading items. Each row shows the entity's book name. It is
 * highlighted when its author-name value equals selectedTitle, and its icon shows unless isUnread
 * finds a zero word count.
 */
package com.bridetra.coolreader.reader.a;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.coolreader.BookInfo;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends BaseAdapter {
	private Context context;
	private List items = new ArrayList();
	private int page = 0;
	private BookInfo reader;
	private String selectedTitle;
	private ReaderLog log = ReaderLog.getInstance(PageAdapter.class.getName());

	public List getItems() {
		return items;
	}

	/**
	 * The items argument replaces the initial empty list and may be null, which getCount treats as
	 * no rows; the book is fetched once, here.
	 */
	public PageAdapter(Context context, String name, String selected, List items) {
		this.context = context;
		this.selectedTitle = selected;
		this.items = items;
		reader = ReaderApplication.getInstance().getBook();
	}

	public void setPage(int pageIdx) {
		this.page = pageIdx;
		this.notifyDataSetChanged();
	}

	public void setSelectedTitle(String title) {
		this.selectedTitle = title;
	}

	/**
	 * Unlike setPage, this and setSelectedTitle do not call notifyDataSetChanged, so the list
	 * redraws only when the caller asks for it.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	// items are shown in pages of 100
	public int toAbsolutePosition(int pos) {
		return page * 100 + pos;
	}

	public boolean isUnread(int position) {
		// Takes an absolute index; a null list or an index past the end counts as read.
		if (items == null || position >= items.size()) {
			return false;
		}
		boolean isUnread = false;
		if (((BookEntity) items.get(position)).getWordCount() == 0) {
			isUnread = true;
		}
		// result unused; fails on a non-numeric value
		int order = Integer.valueOf(((BookEntity) items.get(position)).getAuthorName()).intValue();
		return isUnread;
	}

	/**
	 * Takes an absolute index. True only for a bought chapter whose zip is known: the same check
	 * as the reader's page turn (BookInfo.getChapterPrice).
	 */
	public boolean isAvailable(int position) {
		return reader.getChapterPrice(Integer.valueOf(((BookEntity) items.get(position)).getAuthorName())) >= 0;
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0) {
			return 0;
		}


		// Counts the rows left from this page onward, capped at 100; for example, 250 items give
		// 100, 100 and 50 for pages 0, 1 and 2.
		if (items.size() - page * 100 > 100) {
			return 100;
		}

		return items.size() - page * 100;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_page_book, null);
			holder = new PageViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.book_chapter);
			holder.iconView = (ImageView) convertView.findViewById(R.id.book_icon);
			convertView.setTag(holder);
		} else {
			holder = (PageViewHolder) convertView.getTag();
		}

		// From here on, position is absolute; for example, row 5 on page 2 reads item 205.
		position += page * 100;
		holder.titleView.setText(((BookEntity) items.get(position)).getBookName());

		// With an empty selection, the color and size stay as the reused row already has them.
		if (!ReaderUtils.isEmptyString(selectedTitle)) {
			if (selectedTitle.equals(((BookEntity) items.get(position)).getAuthorName())) {
				holder.titleView.setTextColor(Color.parseColor("#D94040"));
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			} else {
				holder.titleView.setTextColor(Color.parseColor("#ff000000"));
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}

		if (!isUnread(position)) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
