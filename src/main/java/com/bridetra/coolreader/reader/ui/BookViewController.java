/*
 * Singleton controller that owns the open book, its page model and the in-memory list of bookmark
 * records, and tells registered ViewChangeListener objects when the view changes. To open a book,
 * openBook, openBookInternal or openBookAt ask the book's createReaderModel for a document and
 * call openAt on it; only when that succeeds is the bookmark list loaded from the record DAO by
 * book id. Bookmark methods build a ReadPosition from a document line plus the current chapter and
 * match them with isSameBookmark, so they need an open document and a chapter. Every DAO insert or
 * delete is mirrored in the list. close and release drop the document and reset opened, and opened
 * decides whether the next openBook opens fully or only switches chapter.
 */
package com.bridetra.coolreader.reader.ui;

import android.graphics.Canvas;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.model.BasePage;
import com.bridetra.coolreader.reader.model.BookCheckTask;
import com.bridetra.coolreader.reader.model.CheckParams;
import com.bridetra.coolreader.reader.model.TextPosition;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Book view controller: opens books, keeps the document model and its bookmarks,
 * and notifies the registered view listeners.
 */
public class BookViewController {

	/**
	 * Log.
	 */
	ReaderLog log = ReaderLog.getInstance(BookViewController.class.getName()); 

	/**
	 * Book currently open; replaced by each open call and cleared by close, but kept by release.
	 */
	public LocalBook book;

	/**
	 * 文档模型
	 */
	public BasePage document;

	/**
	 * Last task started by loadBookAsync, kept so close can cancel it.
	 */
	private BookCheckTask loadTask;

	/**
	 * book catalog
	 */
	public ArrayList catalog = new ArrayList();

	/**
	 * Set to true by every open path, even when opening fails; set to false only by close and
	 * release.
	 */
	public boolean opened;
	private ArrayList listeners = new ArrayList();
	/**
	 * Null until an open succeeds, then replaced by all records for the book id; close and release
	 * clear it and set it to null again.
	 */
	private ArrayList bookmarks;
	private ArrayList chapters = new ArrayList();
	/**
	 * Current chapter entry; its getAuthorName value is stored as the chapter order of every
	 * bookmark made here and is compared in openBook.
	 */
	private BookEntity chapter;
	/**
	 * Reset to null when openBook switches to a different chapter.
	 */
	private BookEntity pendingChapter;
	public int pageCount = 0;
	public int pageIndex = 0;
	/**
	 * Position passed to openBookInternal when openBook switches chapter outside catalog mode; no
	 * method shown here assigns it.
	 */
	public String position;
	/**
	 * Refreshed from the document after each setZoom seek.
	 */
	private float progress;

	public int batteryIndex = -1;
	public boolean autoPaging = false;
	public int lineIndex = -1;
	private static BookViewController instance;
	/**
	 * Full screen mode flag.
	 */
	public boolean fullscreen = false;

	/**
	 * When true, a chapter switch in openBook opens the new chapter at a null position instead of
	 * at position.
	 */
	public boolean catalogMode;

	/**
	 * Constructs BookViewController instance.
	 */
	private BookViewController() {

	}

	/**
	 * Created lazily on the first call; every later call returns the same object.
	 */
	public static BookViewController getInstance() {
		if (instance == null) {
			instance = new BookViewController();
		}
		return instance;
	}

	/**
	 * Matches only when the positions share a location, the chapter orders are equal and the open
	 * document contains the range between them. Needs a document and a non-null chapter order on
	 * left.
	 */
	private boolean isSameBookmark(final ReadPosition left, final ReadPosition right) {
		boolean sameLocation = TextPosition.isSameLocation(left.getPosition(), right.getPosition());
		// The && means getChapterOrder is read only when the locations match, so left needs a
		// non-null chapter order only in that case.
		boolean sameChapter = sameLocation && left.getChapterOrder().equals(right.getChapterOrder());
		 
		// document is dereferenced here, so the method may run only while a document is open.
		if (sameChapter && document.containsRange(TextPosition.parsePos(left.getPosition()),
				TextPosition.parsePos(right.getPosition()))) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * No duplicate check and no null check on the list; callers check hasBookmark first and call
	 * this only after a successful open.
	 */
	private void addBookmark(final ReadPosition bookmark) {
		bookmarks.add(bookmark);
	}

	private void removeBookmark(final ReadPosition bookmark) {
		if (bookmark != null && bookmarks != null) {
			for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {
				final ReadPosition currentBookmark = (ReadPosition) iterator.next();
				// Only the first match is removed, and returning right after the removal keeps the
				// iterator from advancing over a list it no longer matches.
				if (currentBookmark != null && isSameBookmark(currentBookmark, bookmark)) {
					bookmarks.remove(currentBookmark);
					return;
				}
			}
			// Reached only when no stored bookmark matched.
			log.debug("can't find bookmark when delete");
			
		}
	}

	/**
	 * Null without a document or a line. The chapter order comes from the current chapter, so
	 * chapter must be set.
	 */
	private ReadPosition createBookmark(final int lineIndex) {
		ReadPosition newBookMark = null;
		if (document != null) {
			newBookMark = document.getReadPosition(lineIndex);
			if (newBookMark != null) {
				// The book id comes from the application's open book, cast to LocalBook, not from
				// the book field.
				newBookMark.setBookId(((LocalBook) ReaderApplication.getInstance().getOpenBook()).getBookId());
				log.info("BDBookViewController-->createBookMark mCurrentChapter="+chapter);
				newBookMark.setChapterOrder(chapter.getAuthorName());
				// Bookmarks built here get type 1, while getCurrentPosition gives type 0.
				newBookMark.setType(1);

			}
		}
		return newBookMark;
	}

	private boolean hasBookmark(final ReadPosition left) {
		if (bookmarks != null&&left!=null) {
			for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {
				final ReadPosition currentBookmark = (ReadPosition) iterator.next();
				if(currentBookmark!=null&&isSameBookmark(currentBookmark,left)){
					return true;
				}
			}
			return false;
			
		} else {
			return false;

		}

	}

	/**
	 * Returns the first match's id, which is its record key, or -1 when none matches.
	 * bookmarks must be non-null.
	 */
	private long findBookmarkId(final ReadPosition left) {
		for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {
			final ReadPosition currentBookmark = (ReadPosition) iterator.next();
			if (currentBookmark != null && isSameBookmark(currentBookmark, left)) {
				return currentBookmark.getId();
			}
		}
		return -1;

	}

	/**
	 * Listeners are notified even when no document is open and nothing moved.
	 */
	public void setZoom(float fraction) {
		if (document != null) {
			document.seekTo(fraction);
			progress = document.getProgress();
		}
		notifyListeners();
	}

	/**
	 * Only directions 1 and 2 act; no listener is notified either way.
	 */
	public void turnPage(final int direction) {
		if (document != null) {
			switch (direction) {
			case 1:
				document.load();
				break;
			case 2:
				document.refresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页面绘制
	 */
	public void paintPage(Canvas canvas, int width, int height, int viewPage) {
		TextPainter painter = TextPainter.getInstance();
		painter.setCanvas(canvas);
		// A tail padding of 0 makes the painter's text width equal the full view width.
		painter.setPosition(width, height, 0);
		// A failed paint is only logged; the canvas is still released below.
		boolean failedToPaint = document == null || !document.paint(viewPage);
		log.debug("BDBookViewController -- paint failedToPaint=" + failedToPaint + ";mDoc=" + document);
		// Dropping the canvas stops the shared painter from drawing onto a canvas it no longer
		// owns.
		painter.releaseCanvas();
	}

	/**
	 *更新显示的View值
	 */
	public void notifyListeners() {

		// Listeners run in registration order on the live list, so a listener must not add or
		// remove listeners from inside onViewChanged.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			final ViewChangeListener listener = (ViewChangeListener) iterator.next();
			listener.onViewChanged();
		}
	}

	public BasePage getDocument() {
		return document;
	}

	/**
	 * 页面是否加载完成: any page index counts as loaded while a document is open.
	 */
	public boolean isPageLoaded(int index) {
		return document != null;
	}

	public boolean needsReload() {
		// True when there is no document, when it is not a TxtDocument, or when either the next or
		// the previous page is missing.
		return (document == null || !(document instanceof TxtDocument)
				|| !((TxtDocument) document).hasNextPage2() || !((TxtDocument) document).hasPrevPage2());
	}

	/**
	 * 章节切换
	 * @param chapter
	 */
	public void setChapter(final BookEntity chapter) {
		this.chapter = chapter;
	}

	/**
	 * 更新监听
	 * @param listener
	 */
	public void addListener(final ViewChangeListener listener) {
		// Membership uses equals, so registering the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setEncoding(final String encoding) {
		if (document != null && encoding != null) {
			document.setEncoding(encoding);
			notifyListeners();
			// A null book fails the instanceof check, so only the document gets the new encoding.
			if (book instanceof LocalBook) {
				book.setEncoding(encoding);
			}

		}
	}

	/**
	 * document must be a TxtDocument here. The reader is released, then the position is reapplied:
	 * the current position when keepPosition and non-null, otherwise "0".
	 */
	public void refreshDocument(boolean keepPosition) {
		if (document != null) {
			((TxtDocument) document).releaseReader();
			if (keepPosition) {
				String currentPosition = document.getPosition();
				if (currentPosition != null) {
					seekTo(currentPosition);
				} else {
					seekTo("0");
				}
			} else {
				seekTo("0");
			}
		}
	}

	public boolean deleteBookmark(final ReadPosition bookmark) {
		boolean deleted = false;
		if (bookmark != null) {
			// 删除选中bookmark
			DaoManager.getRecordDao().deleteById(bookmark.getId());
			removeBookmark(bookmark);
			deleted = true;
		}

		return deleted;
	}

	/**
	 * 图书初始化解析
	 */
	public synchronized boolean openBookInternal(LocalBook book, final String position) {
		log.info("BDBookViewController openBookInternal==>position = " + position);
		// The book and document are replaced before the result is known. A failed openAt leaves
		// the previous bookmark list in place, and opened still becomes true.
		this.book = book;
		boolean success = false;
		if (this.book != null) {
			// The book builds its model with this controller as the argument.
			document = this.book.createReaderModel(this);

			if (document != null) {
				log.info("BDBookViewController-->openBookInternal book=" + this.book.getPath());
					
					
					success = document.openAt(position);
					
					if(success){
						bookmarks = DaoManager.getRecordDao().findByBookId(book.getBookId()); 		//获取全部的bookmark记录
					}
					
				}
		}
		
		opened = true;
		return success;

	}

	public boolean openBookAt(LocalBook book, final BookEntity entry) {
		this.chapter = entry;
		String path =entry.getCoverUrl();
		// book is dereferenced here, before the null check below, so callers must pass a non-null
		// book.
		book.setFile(new File(path));
		this.book = book;
		boolean success = false;
		if (this.book != null) {
			document = this.book.createReaderModel(this);

			if (document != null) {
					// Always opens at a null position, and unlike openBook it ignores opened.
					success = document.openAt((String) null);
					
					if(success){
						bookmarks = DaoManager.getRecordDao().findByBookId(book.getBookId());
					}
			}
		}
		opened = true;
		return success;
	}

	/**
	 * 清除View值监听
	 */
	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * A null position is ignored and no listener is notified.
	 */
	public void seekTo(String position) {
		if (document != null) {
			if (position != null) {
				document.seekTo(position);
				notifyListeners();
			}

		}

	}

	/**
	 * 自动翻页
	 */
	public void setAutoPaging(boolean autoPaging) {
		this.autoPaging = autoPaging;
	}

	public BookEntity getChapter() {
		return chapter;
	}

	public void setPendingChapter(BookEntity pendingChapter) {
		this.pendingChapter = pendingChapter;
	}

	public BookEntity getPendingChapter() {
		return pendingChapter;
	}

	public void removeListener(final ViewChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 异步打开图书
	 */
	public void loadBookAsync(LocalBook book, BookEntity entry) {
		loadTask = new BookCheckTask();
		CheckParams params = new CheckParams();
		params.book = book;
		params.chapter = entry;
		// Type 1 is passed through to the task in CheckParams; the task runs asynchronously after
		// execute.
		params.type = 1;
		loadTask.execute(params);
	}

	/**
	 * Whether the line at the given index is already bookmarked.
	 */
	public boolean hasBookmarkAt(final int lineIndex) {
		final ReadPosition bookmark = createBookmark(lineIndex);
		// Without a document or a line there is no bookmark to compare, which counts as not
		// bookmarked.
		return bookmark != null ? hasBookmark(bookmark) : false;
	}

	public boolean isBookOpen() {
		// Only statuses 1 and 2 count; clearState turns status 2 back into 0.
		if (book != null && (book.getStatus() == 1 || book.getStatus() == 2)) {
			return true;
		}
		return false;
	}

	public boolean isAutoPaging() {
		return autoPaging;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setLineIndex(final int lineIndex) {
		this.lineIndex = lineIndex;
	}

	/**
	 * 打开图书
	 */
	public synchronized boolean openBook(LocalBook book, final BookEntity entry) {
		ReadPosition readPosition = book.getReadPosition();
		// Stays the empty string when the book has no saved read position.
		String savedPosition = "";
		
		
		if(!ReaderUtils.isEmptyObject(readPosition)){
			savedPosition = readPosition.getPosition();
		}
		
		boolean success = false;
		// First open: the file path comes from the entry only when the book has none, then the
		// book opens at the saved position.
		if (!opened) {
			this.chapter = entry;
			if (ReaderUtils.isEmptyString(book.getPath())) {
				String path =entry.getCoverUrl();
				book.setFile(new File(path));
			}
				success = openBookInternal(book,savedPosition);

		} else {
			// Already open: reopening happens only when both the entry and the current chapter are
			// present and their getAuthorName values differ; for example "3" to "4" reopens, while
			// equal values or a missing side just adopt the entry and return true.
			if(!ReaderUtils.isEmptyObject(entry) && !ReaderUtils.isEmptyObject(this.chapter) &&
					!entry.getAuthorName().equals(this.chapter.getAuthorName())){

				this.chapter = entry;
				pendingChapter = null;
				String path = entry.getCoverUrl();
				book.setFile(new File(path));
				log.info("BDBookViewController openBook mIsCatalog mIsCatalog= "+catalogMode+";path="+path);
				success = catalogMode ? openBookInternal(book, null) : openBookInternal(book, position);
			}else{
				this.chapter = entry;
				success = true;
			}
		}
		return success;
	}

	public boolean isTextBook() {
		return book != null && book.getStatus() == 1;
	}

	/**
	 * 清除状态
	 */
	public void clearState() {
		if (book != null && book.getStatus() == 2) {
			book.setStatus(0);
		}
	}

	/**
	 * close the book.<br>
	 * release all resource
	 */
	public void close() {

		// book and bookmarks are cleared only when a document is open; the task cancel, chapter
		// reset and opened flag below run in every case.
		if (document != null) {
			document.clearPage();
			document = null;
			book = null;
			if (bookmarks != null) {
				bookmarks.clear();
				bookmarks = null;
			}
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}
		setChapter(null);

		opened = false;
	}

	/**
	 * Unlike close, this keeps book, chapter and the load task.
	 */
	public void release() {
		if (document != null) {
			document.clearPage();
			document = null;
			if (bookmarks != null) {
				bookmarks.clear();
				bookmarks = null;
			}
		}
		opened = false;
	}

	public ReadPosition getCurrentPosition() {
		ReadPosition readPosition = null;
		if (document != null) {
			readPosition = document.getReadPosition(0);
			if (readPosition != null) {
				readPosition.setBookId(((LocalBook) ReaderApplication.getInstance().getOpenBook()).getBookId());
				readPosition.setChapterOrder(chapter.getAuthorName());
				readPosition.setType(0);
			}
		}

		return readPosition;
	}

	/**
	 * 自动生成书签
	 * @return
	 */
	public boolean createAutoBookmark() {
		boolean created = false;
		final ReadPosition autoBookMark = createBookmark(0);
		if(autoBookMark!=null){
			if(!hasBookmark(autoBookMark)){
				// The list entry is added even when the insert returns -1; in that case the id is
				// left as getReadPosition created it.
				long cursor = DaoManager.getRecordDao().insert(autoBookMark);
				
				if(cursor != -1){
					autoBookMark.setId(cursor);
				}
				addBookmark(autoBookMark);
				created = true;
			}
		}
		return created;
	}

	public boolean updateAutoBookmark() {
		boolean updated = false;
		ReadPosition newAutoBookMark = getCurrentPosition();
		log.debug("BDBookViewController updateAutoBookMark newAutoBookMark="+newAutoBookMark);
		if (newAutoBookMark != null) {
				// One record per book id: an existing record lends its id so update hits
				// the same row. The in-memory list is not touched.
				ReadPosition oldAutoBookMark = DaoManager.getRecordDao().getRecord(newAutoBookMark.getBookId()); 
				if(oldAutoBookMark != null){
					newAutoBookMark.setId(oldAutoBookMark.getId());
					DaoManager.getRecordDao().updateRecord(newAutoBookMark);
				}else{
					DaoManager.getRecordDao().insert(newAutoBookMark);
				}
			// True whenever a position could be built, whatever the DAO calls did.
			updated = true;
		}
		
		return updated;
	}

	public boolean clearAutoBookmark() {
		boolean cleared = false;
		final ReadPosition autoBookMark = createBookmark(0);
		if (autoBookMark != null) {
			// Needs a non-null bookmark list; for example a stored match with id 7 is deleted from
			// the DAO and the list.
			final long id = findBookmarkId(autoBookMark);
			autoBookMark.setId(id);
			// -1 from findBookmarkId means not found, so nothing is deleted.
			if (autoBookMark.getId() > 0) {
				DaoManager.getRecordDao().deleteById(autoBookMark.getId());
				removeBookmark(autoBookMark);
				cleared = true;
			}
		}
		return cleared;
	}

	public ArrayList getChapters() {
		return chapters;
	}

}
