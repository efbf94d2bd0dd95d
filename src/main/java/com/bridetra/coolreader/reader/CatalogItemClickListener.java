/*
 * Opens the chapter behind a tapped catalog row. For a local book whose id starts with 9999, it
 * opens the lowest chapter from the DAO directly. Otherwise it turns the row into a BookEntity
 * through the adapter, loading the chapter list on demand. If the adapter marks the chapter
 * available, it starts a download behind a loading dialog; if not, it posts code 16777113 so the
 * handler opens the order or prompt screen.
 */
package com.bridetra.coolreader.reader;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.File;
import java.util.List;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
	final CatalogActivity activity;
	CatalogItemClickListener(CatalogActivity ac) {
	    activity = ac;
	}

    /**
     * 点击item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.selectedIndex=position;
        // substring(0, 4) needs a book id of at least four characters.
        if (activity.localBook && ("9999".equals(activity.currentBook.getBookId().substring(0, 4)))) {
            BookEntity chapter = DaoManager.getChapterDao().getMinChapter(activity.currentBook.getBookId());
            activity.requestNet = false;
            if (!ReaderUtils.isEmptyObject(chapter)) {
                activity.openChapter(chapter,null);
            }
        } else {
            BookEntity chapter = null;
            List<BookEntity> bookList = activity.chapterAdapter.getItems();
            // A null item list means the catalog is not loaded yet, so it is loaded here
            // synchronously and given to the adapter before the lookup.
            if(bookList==null){
                activity.chapterList=activity.loadChapters(ReaderApplication.getInstance().getBook().bookId);
                bookList=activity.chapterList;
                activity.chapterAdapter.setItems(activity.chapterList);
                // toAbsolutePosition converts the row position into an index into the full chapter
                // list.
                chapter = bookList
                        .get(activity.chapterAdapter.toAbsolutePosition(position));
            }else{
                chapter = bookList
                        .get(activity.chapterAdapter.toAbsolutePosition(position));
            }
            if(chapter==null){
                // The fallback looks up the 1-based chapter number, so absolute index 9 looks up
                // chapter 10.
                int number=activity.chapterAdapter.toAbsolutePosition(position)+1;
                chapter = DaoManager.getChapterDao().findChapter(number, ReaderApplication.getInstance().getBook().bookId);
            }

            int chapterIndex = Integer.valueOf(chapter.getAuthorName());
            if (activity.chapterAdapter.isAvailable(activity.chapterAdapter.toAbsolutePosition(position))) {
                File file =new File( chapter.getCoverUrl());
                activity.chapterCount = chapterIndex;
                activity.messageDialog = ReaderUtils.showLoadingDialog(activity, "正在加载章节内容...", null);
                activity.messageDialog.show();
                // The book's getChapterPrice value for this chapter is passed to downloadChapter
                // together with the chapter number.
                int index =  ReaderApplication.getInstance().getBook().getChapterPrice(activity.chapterCount);
                activity.downloadChapter(index,activity.chapterCount);
            } else {
                Message msg =activity.handler.obtainMessage(16777113);
                msg.obj =chapter;
                activity.handler.sendMessage(msg);
            }
        }
    }

}
