/*
 * Fills a list view with bookmark rows built from a list of ReadPosition entries. For each row,
 * getView reuses or inflates the row layout and writes four values into the cached text views. The
 * first is the menu_mine_author string followed by the name that queryName finds from the entry's
 * book id and chapter order. The others are the percent text, the offset shown as a month-day
 * time, and the content text.
 */
package com.bridetra.coolreader.reader.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.util.ReaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
	private List items;
	private Context context;


	public BookmarkAdapter(Context context, List bookmarkList) {
		this.context = context;
		this.items = bookmarkList;
	}

	/**
	 * Returns the book name of the chapter entity found for the two keys, or an empty string when
	 * ReaderUtils reports no entity, in which case the label shows only the prefix.
	 */
	private String queryName(String chapter, String paragraph) {
		BookEntity entity = DaoManager.getChapterDao().getChapterByOrder(chapter,
				paragraph);
		if (!ReaderUtils.isEmptyObject(entity))
			return entity.getBookName();
		else
			return "";
	}

	@Override
	public int getCount() {
		// A null list counts as empty and gives zero rows.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		BookmarkViewHolder holder = null;
		// Only a freshly inflated row gets a new holder; a recycled row must already carry one in
		// its tag from an earlier call.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_menu_book_mark, null);
			holder = new BookmarkViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.book_name);
			holder.authorView = (TextView) v.findViewById(R.id.book_author);
			holder.descView = (TextView) v.findViewById(R.id.book_desc);
			holder.dateView = (TextView) v.findViewById(R.id.book_time);
			holder.countView = (TextView) v.findViewById(R.id.book_count);
			v.setTag(holder);
		} else {
			holder = (BookmarkViewHolder) v.getTag();
		}

		String author = context.getString(R.string.menu_mine_author) + queryName(
											((ReadPosition) items.get(pos)).getBookId(),
											((ReadPosition) items.get(pos)).getChapterOrder());


		holder.authorView.setText(author);

		holder.descView.setText(((ReadPosition) items.get(pos)).getPercent());

		// The offset is read as milliseconds since the epoch and shown in the device's time zone
		// as month-day hour:minute.
		Date date = new Date(((ReadPosition) items.get(pos)).getOffset());
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

		String bookDate = formatter.format(date);

		holder.dateView.setText(bookDate);

		holder.countView.setText(((ReadPosition) items.get(pos)).getContent());

		return v;
	}

}
