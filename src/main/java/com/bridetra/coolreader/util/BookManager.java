/*
 * Manages books for the reader as one shared instance, storing book and chapter rows through the
 * DaoManager DAOs and opening local text files at their saved reading position. Adding to the
 * shelf reports results through Handler messages, broadcasts and toasts. A download runs in
 * stages: downloadChapters stores the current book, the handler and the chapter list, then sends
 * an order query as request type 15. The URL in its response is downloaded as a zip, and when that
 * completes a ZipDownloadThread is started for the request id. getInstance must run before the
 * other members, because it sets appContext and the storage paths they read. Bundled assets under
 * "book" can also be copied into those paths and their bookinfo.txt stored.
 */
package com.bridetra.coolreader.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.DialogManager;
import com.bridetra.coolreader.download.PriceHelper;
import com.bridetra.coolreader.download.ZipUtil;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.entity.TextEntity;
import com.bridetra.coolreader.entity.TitleEntity;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.net.Event;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.net.Listener;
import com.bridetra.coolreader.parser.ServiceLocator;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Listener so that HttpClient requests sent with this instance as callback report back
 * through onNetResponse, onError, onEvent and onProgress.
 */
public class BookManager implements Listener {

    /**
     * Target directory for downloaded zips: bookstorePath plus "download/". It is reassigned on
     * every getInstance call.
     */
    static String downloadDir;
    /**
     * Set from the application only when the instance is first created; used for assets, toasts,
     * broadcasts and database paths.
     */
    public static Context appContext;
    public static BookManager instance;
    private static long lastRunTime = 0;
    ReaderLog log = ReaderLog.getInstance(BookManager.class.getName());

    /**
     * Book of the download in progress. downloadChapters sets it, and the response handlers,
     * storeBookInfo and storeChapterInfo read it, so a second download replaces it for all of
     * them.
     */
    BookChapterEntity currentBook = null;
    /**
     * Maps the identifiers returned by HttpClient.download to the book id being downloaded.
     */
    private HashMap downloadRequests = new HashMap();
    /**
     * BookDetailEntity list given to downloadChapters; storeChapterInfo turns it into chapter
     * rows.
     */
    List chapterInfos;

    /**
     * Caller's handler from downloadChapters; it receives 300 when a download completes and
     * message what 20 from onRequestSuccess.
     */
    Handler handler;
    /**
     * Bound to this manager; type-13 response data is posted to it as message what 13.
     */
    public Handler followHandler = new ZipDownloadHandler(this);
    /**
     * Set by storeBookInfo: true when a stored book row was updated, false when a new row was
     * added.
     */
    boolean bookUpdated;

    /**
     * Hidden book store under the save path, rebuilt on each getInstance call; chapter files and
     * covers live under bookstorePath/bookId/.
     */
    public static String bookstorePath;
    public static String sdBookPath;

    /**
     * Builds a LocalBook from a bookinfo.txt JSON object, with the cover at
     * bookstorePath/id/id.jpg (bookid "123" gives ".../123/123.jpg"). A missing key throws
     * JSONException inside the try, so every setter after it is skipped and a partly filled book
     * is still returned; for example, a missing "summary" leaves encoding, status, size and flags
     * unset.
     */
    private LocalBook parseBookInfo(JSONObject object) {
        LocalBook book = new LocalBook();
        try {
            book.setBookId(object.getString("bookid"));
            book.setAuthor(object.getString("bookauthor"));
            book.setTitle(object.getString("bookname"));
            book.setLocalPath(bookstorePath + object.getString("bookid") + "/" + object.getString("bookid")
                    + ".jpg");
            book.setDescription(object.getString("summary"));
            book.setEncoding("UTF-8");
            book.setCategory("txt");
            book.setBookStatus(0);
            book.setSize(object.getInt("size"));
            // The numeric "firstchapter" value is stored as the book's progress, the same field
            // createBookInfo fills from getFirstChapter.
            book.setProgress(object.getInt("firstchapter"));
            book.setDeleteFlag(0);
            book.setCacheFlag(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Converts a chapter record into book info, starting from the stored row when one exists so
     * that fields not set here (size, cache flag, delete flag) keep their stored values. Only a
     * new book takes its delete flag from the record. A non-numeric firstChapter makes
     * Integer.parseInt throw NumberFormatException; null or "" gives progress 0.
     */
    public static LocalBook createBookInfo(BookChapterEntity chapter) {
        LocalBook book = DaoManager.getBookDao().getBook(chapter.getBookId());
        if (book == null) {
            book = new LocalBook();
            book.setDeleteFlag(chapter.getDeleteFlag());
        }
        book.setBookId(chapter.getBookId());
        book.setAuthor(chapter.getAuthor());
        book.setTitle(chapter.getBookName());
        book.setLocalPath(chapter.getIconLocalPath());
        book.setDescription(chapter.getSummary());
        book.setEncoding("UTF-8");
        book.setCategory("txt");

        String verify = chapter.getFirstChapter();
        if (verify != null && !"".equals(verify)) {
            book.setProgress(Integer.parseInt(verify));
        } else {
            book.setProgress(0);
        }
        // Status 1 and 0 are copied; any other value, such as 5 or -1, is stored as 2.
        if (chapter.getBookStatus() == 1) {
            book.setBookStatus(1);
        } else if (chapter.getBookStatus() == 0) {
            book.setBookStatus(0);
        } else {
            book.setBookStatus(2);
        }

        return book;
    }

    /**
     * Returns the stored reading record. If there is none, it builds an unsaved default at the
     * lowest chapter with offset 1, type 0 and percent "0". A null bookinfo gives null. The
     * default case dereferences the getMinChapter result, so the book needs at least one chapter
     * row.
     */
    public ReadPosition getAutoBookmark(LocalBook bookinfo) {
        ReadPosition position = null;

        if (bookinfo != null) {
            position = DaoManager.getRecordDao().getRecord(bookinfo.getBookId());
            if (position == null) {
                BookEntity record = DaoManager.getChapterDao().getMinChapter(bookinfo.getBookId());
                position = new ReadPosition();
                position.setBookId(bookinfo.getBookId());
                position.setChapterOrder(record.getChapterOrder());
                position.setOffset(1L);
                position.setType(0);
                position.setPercent("0");
            }
        }
        return position;

    }

    /**
     * The paths are recomputed on every call so that they follow the current result of
     * ReaderUtils.getSavePath. For a save path "/sdcard" this gives bookstorePath
     * "/sdcard/.onebook/coolreader/book/", downloadDir ".../book/download/" and sdBookPath
     * "/sdcard/coolreader/book/".
     */
    public static BookManager getInstance() {
        if (null == instance) {
            instance = new BookManager();
            appContext = ReaderApplication.getInstance().getApplicationContext();
        }
        bookstorePath = ReaderUtils.getSavePath(appContext, 0)
                + "/.onebook/coolreader/book/";
        downloadDir = bookstorePath + "download/";
        sdBookPath = ReaderUtils.getSavePath(appContext, 0)
                + "/coolreader/book/";
        return instance;
    }

    /**
     * Turns BookDetailEntity items into new BookEntity rows for currentBook, skipping chapter ids
     * that are already stored. For example, with stored ids [1, 2] and incoming ids 1, 2 and 3,
     * only chapter 3 is returned. A null id list skips nothing. Each file path is
     * bookstorePath/bookId/chapterId.txt, and currentBook must be set.
     */
    private List buildChapterList(List list) {
        List chapters = new ArrayList();
        List bookmarks = DaoManager.getChapterDao().getChapterIds(currentBook.getBookId());
        for (int i = 0; i < list.size(); i++) {
            BookDetailEntity info = (BookDetailEntity) list.get(i);
            if (bookmarks == null || !bookmarks.contains(info.getChapterId())) {
                BookEntity chapter = new BookEntity();
                chapter.setBookId(currentBook.getBookId());
                chapter.setChapterName(info.getChapterName());
                chapter.setChapterId(info.getChapterId());
                chapter.setFilePath(bookstorePath + currentBook.getBookId() + "/" + info.getChapterId() + ".txt");
                chapter.setSize(info.getSize());
                chapter.setDownloaded(info.getDownloaded());
                chapter.setPrice(info.getPrice());
                chapter.setLocalFlag(0);
                chapter.setSequence(info.getSequence());
                chapter.setSortOrder(info.getSortOrder());
                chapters.add(chapter);
            }
        }
        return chapters;
    }

    /**
     * Starts one new thread per completed download, passing this manager and the HttpClient
     * request id.
     */
    private void startDownloadThread(int requestId) {
        new ZipDownloadThread(this, requestId).start();
    }

    /**
     * Adds a book to the shelf unless that shelf is full. Sources 4 and 5 count the local book
     * list against a limit of 100; every other source uses the checkBookOnShelf result against 30.
     * When the shelf is full, only sources other than 0, 4 and 5 show the batch dialog, so a full
     * shelf for those three sources adds nothing and sends nothing.
     */
    public static void addToShelfChecked(Context context, Handler handler, int type,
            LocalBook book, int activityIdentify) {
        boolean overFlow = false;
        ArrayList top = null;
        if (activityIdentify != 4 && activityIdentify != 5) {
            top = DaoManager.getBookDao().getShelfBooks(Constants.bookSortType);
        } else {
            top = DaoManager.getBookDao().getLocalBooks(Constants.bookSortType);
        }
        if (activityIdentify != 4 && activityIdentify != 5) {
            if (checkBookOnShelf(book.getBookId()) >= 30) {
                overFlow = true;
            } else {
                overFlow = false;
            }
        } else {
            // A local list that already holds 100 entries counts as full; at 99 the book is still
            // added.
            if (top.size() >= 100) {
                overFlow = true;
            } else {
                overFlow = false;
            }
        }
        // Passed to showBatchDialog; it takes the caller's type only for source 4 and is 1
        // otherwise.
        int top_tmp = 1;
        if (activityIdentify == 4) {
            top_tmp = type;
        } else {
            top_tmp = 1;
        }

        if (overFlow) {
            if (activityIdentify != 0 && activityIdentify != 4 && activityIdentify != 5) {
                DialogManager.getInstance().showBatchDialog(context, handler, null, book, top,
                        activityIdentify, top_tmp);
            }
        } else {
            addBookToShelf(context, handler, book, activityIdentify);
            // Source 1 also gets message 200 after the add, whatever the add returned.
            if (activityIdentify == 1) {
                handler.sendEmptyMessage(200);
            }
        }
    }

    /**
     * Inserts a new book, or re-shows a stored one whose delete flag is set; a stored book with
     * delete flag 0 is left alone and nothing is reported. Source 0 is silent: on success it
     * broadcasts the add and sends 300, otherwise it sends 301. Other sources show a success or
     * failure toast, and on success sources 5 and 4 also send 99991001 and 99991000 to the
     * handler.
     */
    public static void addBookToShelf(Context appContext, Handler handler, LocalBook bookinfo,
            int fromWhere) {
        // Cache flag 1 when the book has no chapter row or the returned chapter has downloaded 0;
        // otherwise 0.
        BookEntity localBooks = DaoManager.getChapterDao().getChapterByBookId(bookinfo.getBookId());
        if (localBooks == null || localBooks.getDownloaded() == 0) {
            bookinfo.setCacheFlag(1);
        } else {
            bookinfo.setCacheFlag(0);
        }
        LocalBook book = DaoManager.getBookDao().getBook(bookinfo.getBookId());
        if (ReaderUtils.isEmptyObject(book)) {
            bookinfo.setDeleteFlag(0);
            boolean ret = DaoManager.getBookDao().addBook(bookinfo);
            /** 如果不是静默添加书籍 , 需要弹出相应的toast */
            if (fromWhere != 0) {
                if (fromWhere == 5 && ret) {
                    handler.sendEmptyMessage(99991001);
                }
                if (fromWhere == 4 && ret) {
                    handler.sendEmptyMessage(99991000);
                }
                if (ret) {
                    Intent intent = new Intent("com.bridetra.coolreader.add_bookshelf_success");
                    intent.putExtra("bookid", bookinfo.getBookId());

                    appContext.sendBroadcast(intent);
                    Toast.makeText(appContext, R.string.add_bookshelf_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast toast = Toast.makeText(appContext, R.string.add_bookshelf_fail, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                if (ret) {
                    Intent intent = new Intent("com.bridetra.coolreader.add_bookshelf_success");
                    intent.putExtra("bookid", bookinfo.getBookId());

                    appContext.sendBroadcast(intent);
                    handler.sendEmptyMessage(300);
                } else {
                    handler.sendEmptyMessage(301);
                }

            }
        } else {
            // A set delete flag marks a book that is stored but not on the shelf. Clearing it and
            // copying the new cache flag puts the book back without inserting a duplicate row.
            if (book.getDeleteFlag() != 0) {
                book.setDeleteFlag(0);
                book.setCacheFlag(bookinfo.getCacheFlag());
                boolean ret = DaoManager.getBookDao().updateBook(book);
                if (fromWhere != 0) {
                    if (fromWhere == 5 && ret) {
                        handler.sendEmptyMessage(99991001);
                    }
                    if (fromWhere == 4 && ret) {
                        handler.sendEmptyMessage(99991000);
                    }
                    if (ret) {
                        Intent intent = new Intent("com.bridetra.coolreader.add_bookshelf_success");
                        intent.putExtra("bookid", bookinfo.getBookId());

                        appContext.sendBroadcast(intent);
                        Toast.makeText(appContext, R.string.add_bookshelf_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast toast = Toast.makeText(appContext, R.string.add_bookshelf_fail, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (ret) {
                        Intent intent = new Intent("com.bridetra.coolreader.add_bookshelf_success");
                        intent.putExtra("bookid", bookinfo.getBookId());

                        appContext.sendBroadcast(intent);
                        handler.sendEmptyMessage(300);
                    } else {
                        handler.sendEmptyMessage(301);
                    }

                }
            }
        }
    }

    /**
     * Stores a chapter for a book that may not be in the database yet. A missing book is inserted
     * with delete flag 1, so it exists but addBookToShelf still treats it as off the shelf. A
     * stored chapter with the same sequence and sortOrder -1 (the marker addLocalBook uses) gets
     * its sortOrder set to the new chapter's order before saveChapter runs.
     */
    public static void addBookWithChapter(BookChapterEntity bookchapterinfo, BookEntity chapterinfo) {
        // 保存书籍
        LocalBook bookinfoInDb = DaoManager.getBookDao().getBook(bookchapterinfo.getBookId());
        if (ReaderUtils.isEmptyObject(bookinfoInDb)) {
            bookchapterinfo.setDeleteFlag(1);
            LocalBook bookinfo = createBookInfo(bookchapterinfo);

            DaoManager.getBookDao().addBook(bookinfo);
        }

        BookEntity chapter = DaoManager.getChapterDao().findChapter(chapterinfo.getSequence(),
                bookchapterinfo.getBookId());
        if (!ReaderUtils.isEmptyObject(chapter) && chapter.getSortOrder() == -1) {
            chapter.setBookId(bookchapterinfo.getBookId());
            chapter.setSortOrder(Integer.valueOf(chapterinfo.getChapterOrder()));
            DaoManager.getChapterDao().updateChapter(chapter);
        }
        saveChapter(chapterinfo);
    }

    /**
     * Sets the chapter size from FileInputStream.available on its file; a missing file leaves the
     * size unchanged and the save continues. The chapter is inserted when no row exists for its
     * book and order. An existing row is replaced only when its sequence equals its sortOrder;
     * otherwise it is kept.
     */
    public static void saveChapter(BookEntity chapter) {
        // 直接入库
        File file = new File(chapter.getFilePath());

        try (FileInputStream fis = new FileInputStream(file)) {
            int size = fis.available();
            chapter.setSize(size);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BookEntity curChapter = DaoManager.getChapterDao().getChapterByOrder(
                chapter.getBookId(), chapter.getChapterOrder());
        if (ReaderUtils.isEmptyObject(curChapter)) {
            DaoManager.getChapterDao().addChapter(chapter);
        } else {
            if (curChapter.getSequence() == curChapter.getSortOrder()) {
                DaoManager.getChapterDao().updateChapter(chapter);
            }
        }
        // 更新缓存标记
        if (chapter.getDownloaded() != 0) {
            LocalBook bookinfo = DaoManager.getBookDao().getBook(chapter.getBookId());
            if (bookinfo == null) {
                return;
            }
            if (bookinfo.getCacheFlag() == 1) {
                bookinfo.setCacheFlag(0);
                DaoManager.getBookDao().updateBook(bookinfo);
            }
        }
    }

    /**
     * Extracts the zip into bookDirName and deletes the zip only after extraction succeeds. On
     * ZipException or IOException the zip is kept; a missing file does nothing.
     */
    void unzipBookFile(File file, String bookDirName) {
        log.debug("loadZipPackage-->start--upZipBookFile xxx");

        try {
            if (file.exists()) {
                ZipUtil.extract(file, bookDirName);
                file.delete();
                // 处理解压完毕
                log.debug("loadZipPackage-->over--upZipBookFile xxx");
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the extension from each name before loading it as a directory under bookstorePath, so
     * "novel.zip" becomes "novel". A name without "." makes lastIndexOf return -1, and substring
     * then throws.
     */
    private void storeBooks(String[] files) {
        for (String file : files) {
            storeBookFromDir(file.substring(0, file.lastIndexOf(".")));
        }
    }

    /**
     * True only for a stored book whose delete flag is 0; a missing row gives false.
     */
    public static boolean isBookFinished(String bookId) {
        LocalBook bookinfo = DaoManager.getBookDao().getBook(bookId);
        if (ReaderUtils.isEmptyObject(bookinfo)) {
            return false;
        }
        return bookinfo.getDeleteFlag() == 0;
    }

    /**
     * Copies the chapter fields into a BookDetailEntity, turning the price into a string by
     * concatenation. localFlag is set to 1 regardless of the source chapter.
     */
    public static BookDetailEntity convertChapterToBook(BookEntity chapterInfo) {
        BookDetailEntity book = new BookDetailEntity();
        book.setChapterOrder(chapterInfo.getChapterOrder());
        book.setChapterId(chapterInfo.getChapterId());
        book.setPrice((chapterInfo.getPrice()) + "");
        book.setDownloaded(chapterInfo.getDownloaded());
        book.setSequence(chapterInfo.getSequence());
        book.setSortOrder(chapterInfo.getSortOrder());
        book.setLocalFlag(1);
        book.setFavorite(chapterInfo.getFavorite());
        return book;
    }

    /**
     * Copies asset book/fileName into the app's databases directory under the name dbPersist. The
     * directory is the book database path cut at its last "/", so ".../databases/book.db" with
     * dbPersist "chapter.db" gives ".../databases/chapter.db".
     */
    private void copyChapterFile(String fileName, String dbPersist) {
        String dbFileName = DaoManager.getBookDao().getDatabaseName();
        String fromFile = "book/" + fileName;
        File dbFile = appContext.getDatabasePath(dbFileName);
        String dbFilePath = dbFile.getAbsolutePath();
        String toFile = dbFilePath.substring(0, dbFilePath.lastIndexOf("/")) + "/" + dbPersist;
        writeAssetToFile(toFile, fromFile);
    }

    public static int checkBookOnShelf(String bookid) {
        isInShelf(bookid);
        DaoManager.getBookDao().getShelfBooks(Constants.bookSortType);
        return 0;
    }

    /**
     * Inverse of createBookInfo: progress goes back as the firstChapter string, and statuses other
     * than 0 and 1 become 2. Empty input gives a blank record rather than null.
     */
    public static BookChapterEntity toBookRecord(LocalBook bookinfo) {
        BookChapterEntity record = new BookChapterEntity();
        if (ReaderUtils.isEmptyObject(bookinfo)) {
            return record;
        }
        record.setBookId(bookinfo.getBookId());
        record.setAuthor(bookinfo.getAuthor());
        record.setBookName(bookinfo.getTitle());
        record.setSummary(bookinfo.getDescription());
        record.setIconLocalPath(bookinfo.getLocalPath());
        record.setDeleteFlag(bookinfo.getDeleteFlag());

        if (bookinfo.getBookStatus() == 1) {
            record.setBookStatus(1);
        } else if (bookinfo.getBookStatus() == 0) {
            record.setBookStatus(0);
        } else {
            record.setBookStatus(2);
        }

        record.setFirstChapter(String.valueOf(bookinfo.getProgress()));

        return record;
    }

    /**
     * Unlike createBookInfo, any status other than 1 becomes 0 here, and the delete flag is forced
     * to 0.
     */
    private LocalBook toBookInfoFromRecord(BookChapterEntity record) {

        LocalBook bookinfo = new LocalBook();
        bookinfo.setBookId(record.getBookId());
        bookinfo.setAuthor(record.getAuthor());
        bookinfo.setTitle(record.getBookName());
        bookinfo.setLocalPath(record.getIconLocalPath());
        bookinfo.setDescription(record.getSummary());
        bookinfo.setEncoding("UTF-8");
        bookinfo.setCategory("txt");
        bookinfo.setDeleteFlag(0);
        String verify = record.getFirstChapter();
        if (verify != null && !"".equals(verify)) {
            bookinfo.setProgress(Integer.parseInt(verify));
        } else {
            bookinfo.setProgress(0);
        }

        int bookstatus = record.getBookStatus();
        log.debug("loadZipPackage-->bookstatus-=" + bookstatus);
        if (record.getBookStatus() == 1) {
            bookinfo.setBookStatus(1);
        } else {
            bookinfo.setBookStatus(0);
        }
        // new File needs a non-null icon path; downloadChapters fills an empty path first. A
        // missing cover starts an asynchronous download from the record's icon URL with this
        // instance as listener, and the book is returned without waiting for it.
        String iconPath = record.getIconLocalPath();
        File file = new File(iconPath);
        if (!file.exists()) {
            String url = record.getIconUrl();
            log.debug("loadZipPackage-->onRequestSuccess--url=" + url);
            log.debug("loadZipPackage-->onRequestSuccess--iconPath=" + iconPath);
            HttpClient.getInstance().download(url, iconPath, this);
        }

        return bookinfo;
    }

    /**
     * Loads any bookinfo.txt in bookstorePath/bookName into the database. A missing or empty
     * directory returns before anything is copied. Otherwise the "chapter.dat" asset is written
     * over the file named after the chapter DAO's database, whether or not bookinfo.txt was found.
     */
    private void storeBookFromDir(String bookName) {
        File dir = new File(bookstorePath + bookName);
        String files[] = dir.list();
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String f = files[i];
            if (f.equals("bookinfo.txt")) {
                String bookinfoFile = bookstorePath + bookName + "/" + f;
                log.debug(">> ONEBOOK >> save bookinfo into db....");
                storeBookInfoFile(bookinfoFile);
                log.debug(">> ONEBOOK >> DONE for saving bookinfo into db....");
            }
        }

        copyChapterFile("chapter.dat", DaoManager.getChapterDao().getDatabaseName());
    }

    /**
     * Requires currentBook and chapterInfos from downloadChapters. Chapter rows are stored before
     * the book row.
     */
    final void storeBookToDb() {
        log.debug("loadZipPackage-->storeBookToDB xxx");
        storeChapterInfo();
        storeBookInfo();
    }

    /**
     * Reads the file as text and stores the parsed book. Invalid JSON is caught and nothing is
     * added.
     */
    private void storeBookInfoFile(String bookinfoFile) {
        String info = PriceHelper.readFileText(bookinfoFile);
        try {
            JSONObject ob = new JSONObject(info);
            LocalBook bookinfo = parseBookInfo(ob);
            DaoManager.getBookDao().addBook(bookinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses add or update according to whether the book row already exists, and records the
     * choice in bookUpdated. Building the info may start a cover download.
     */
    private void storeBookInfo() {
        log.debug("storeBookInfo mBookInfo.id = " + currentBook.getBookId() + ",,iconpath="
                + currentBook.getIconLocalPath());
        LocalBook oldBookInfo = DaoManager.getBookDao().getBook(currentBook.getBookId());
        LocalBook bookinfo = toBookInfoFromRecord(currentBook);
        DaoManager.getChapterDao().getChapterByBookId(currentBook.getBookId());
        if (oldBookInfo == null) {
            DaoManager.getBookDao().addBook(bookinfo);
            bookUpdated = false;
        } else {
            DaoManager.getBookDao().updateBook(bookinfo);
            bookUpdated = true;
        }

    }

    /**
     * Builds the order query for orderId through the request factory and sends it as request type
     * 15 with this instance as listener; the reply comes back through onNetResponse into
     * onRequestSuccess(15).
     */
    private void requestBookDownload(String orderId) {
        DaoManager.getUserDao().getCurrentUser();
        String url = ServiceLocator.getRequestFactory().buildOrderQuery(orderId);
        String super_url = "http://itest.example/book_test/";
        HttpClient.getInstance().sendRequest(super_url, 15, url, this);
    }

    private void storeChapterInfo() {
        List chapters = buildChapterList(chapterInfos);
        log.debug("storeChapterInfo xxxx chapters.size = " + chapters.size()
                + ";mChapterInfoList.size=" + chapterInfos.size());
        // Only chapters not already stored are passed in, so the logged size can be smaller than
        // chapterInfos.
        DaoManager.getChapterDao().addChapters(chapters);
    }

    /**
     * Creates any missing parent directories. A failed mkdirs is only logged, so the returned File
     * may not exist.
     */
    public File makeDir(String filePath) {
        log.info("makeDir--path=" + filePath);
        File dirs = new File(filePath);
        if (!dirs.exists()) {
            boolean ok = dirs.mkdirs();
            log.info("makeDir--ok=" + ok);
        }
        return dirs;
    }

    /**
     * Starts a download for one book. If the icon path is empty it is filled first, because
     * toBookInfoFromRecord later builds a File from it. The current book, handler and chapter list
     * are stored before the request is sent, since every callback reads them.
     */
    public void downloadChapters(String orderId, BookChapterEntity book,
            List chapters, Handler handler) {
        log.debug("downloadchapters---orderid=" + orderId + "--bookid=" + book.getBookId()
                + ";getIconLocalPath()=" + ReaderUtils.isEmptyString(book.getIconLocalPath()));
        Toast.makeText(appContext, R.string.user_download_start, Toast.LENGTH_SHORT).show();
        if (ReaderUtils.isEmptyString(book.getIconLocalPath())) {
            ReaderUtils.setBookIconPath(appContext, book);
        }
        currentBook = book;
        this.handler = handler;
        chapterInfos = chapters;
        requestBookDownload(orderId);

    }

    /**
     * Copies an asset into targetPath in 1024-byte chunks. FileOutputStream truncates any existing
     * content, and a missing asset leaves an empty target file after the exception is logged.
     */
    public void writeAssetToFile(String targetPath, String assetPath) {
        log.info("inputFile--start=" + targetPath);
        File targetFile = new File(targetPath);
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            is = appContext.getAssets().open(assetPath);
            byte[] buffer = new byte[1024];
            int ch = 0;
            os = new FileOutputStream(targetFile);
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(os);

            ch = bis.read(buffer);
            while (ch != -1) {
                bos.write(buffer, 0, ch);
                // Flushing each chunk leaves bos's buffer empty, so closing os before bos in the
                // finally block loses no data.
                bos.flush();
                ch = bis.read(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.info("inputFile--FileNotFoundException=" + e);
        } catch (IOException e) {
            e.printStackTrace();
            log.info("inputFile--IOException=" + e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void addLocalBook(boolean isRead, String path) {
        LocalBook book = null;
        BookEntity chapInfo = null;
        String bookid = null;
        String filePath = path.replace("file://", "");
        String bookName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        int fileSize = getFileSize(filePath);

        chapInfo = DaoManager.getChapterDao().getChapterByPath(filePath);
        if (ReaderUtils.isEmptyObject(chapInfo)) {
            bookid = "9999" + System.currentTimeMillis();
            book = new LocalBook();
            book.setBookId(bookid);
            book.setTitle(bookName);
            book.setEncoding("UTF-8");
            book.setCategory("txt");
            book.setSize(fileSize / 1024);
            book.setDeleteFlag(1);
            book.setBookStatus(2);
            DaoManager.getBookDao().addBook(book);

            BookEntity chapter = new BookEntity();
            chapter.setBookId(bookid);
            chapter.setChapterName(bookName);
            chapter.setChapterId("1");
            chapter.setFilePath(filePath);
            chapter.setDownloaded(0);
            chapter.setPrice("0");
            chapter.setSize(fileSize);
            chapter.setFavorite(0);
            chapter.setLocalFlag(1);
            chapter.setSequence(-1);
            chapter.setSortOrder(-1);
            chapInfo = chapter;
            DaoManager.getChapterDao().addChapter(chapter);
        } else {
            book = DaoManager.getBookDao().getBook(chapInfo.getBookId());
        }

        // Opening for reading resets the stored record's percent to "0"; a book with no record is
        // left as is.
        if (isRead) {
            ReadPosition record = DaoManager.getRecordDao().getRecord(book.getBookId());
            if (!ReaderUtils.isEmptyObject(record)) {
                record.setPercent("0");
                DaoManager.getRecordDao().updateRecord(record);
            }
        }

        initOneBook(book);
        // Runs after initOneBook, so the application's current chapter becomes this file's chapter
        // even when initOneBook chose a bookmarked one.
        ReaderApplication.getInstance().setCurrentChapter(chapInfo);
        ReaderApplication.getInstance().setOpenBook(book);
    }

    /**
     * Attaches the File to bookinfo only when it exists; otherwise returns false and leaves
     * bookinfo unchanged.
     */
    public boolean loadLocalFile(String bookfilepath, LocalBook bookinfo) {
        File file = new File(bookfilepath);

        if (!file.exists()) {
            return false;
        } else {
            bookinfo.setFile(file);
        }

        return true;
    }

    /**
     * Uses FileInputStream.available as the size. A missing file gives 0.
     */
    public int getFileSize(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        int size = 0;
        try {
            fis = new FileInputStream(file);
            try {
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Writes the book's fields as one JSON object to book.txt under sdBookPath, replacing any
     * earlier content. It includes every key parseBookInfo reads. If a put fails, the JSON built
     * so far is still written; a missing directory makes FileWriter throw an IOException, which is
     * caught.
     */
    public void recommendBookToSd(BookChapterEntity bookInfo) {
        if (!ReaderUtils.isEmptyObject(bookInfo)) {
            JSONObject recommendBookInfo = new JSONObject();
            try {
                recommendBookInfo.put("bookid", bookInfo.getBookId());
                recommendBookInfo.put("bookname", bookInfo.getBookName());
                recommendBookInfo.put("firstchapter", bookInfo.getFirstChapter());
                recommendBookInfo.put("totalchapters", bookInfo.getTotalChapters());
                recommendBookInfo.put("bookauthor", bookInfo.getAuthor());
                recommendBookInfo.put("summary", bookInfo.getSummary());
                recommendBookInfo.put("bookstatus", bookInfo.getBookStatus());
                recommendBookInfo.put("size", bookInfo.getSize());

                System.out.println("recommendBookToSd====");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            File file = new File(sdBookPath + "/book.txt");
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.flush();
                fw.write(recommendBookInfo.toString());
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resolves the chapter file to open and attaches it to bookinfo. With no chapter rows it
     * returns false and sets nothing. Without a stored record it opens the lowest chapter. With
     * one, it opens the recorded chapter, or the lowest chapter when the recorded one is gone, and
     * returns false if that file is missing. On success it sets the reading position (stored or
     * default) and the application's current chapter.
     */
    public boolean initOneBook(LocalBook bookinfo) {
        log.debug("initOneBook start ");
        boolean result = false;
        ReadPosition autoBookMark = null;
        BookEntity chapinfo = DaoManager.getChapterDao().getMinChapter(bookinfo.getBookId());
        autoBookMark = DaoManager.getRecordDao().getRecord(bookinfo.getBookId());
        log.debug("BookView onCreate time= 444 minChapter=" + chapinfo + ":bookid="
                + bookinfo.getBookId());
        if (chapinfo != null) {
            log.debug("initOneBook end minChapter=" + chapinfo.getFilePath() + ";autoBookMark=" + autoBookMark);
            if (autoBookMark == null) {
                result = loadLocalFile(chapinfo.getFilePath(), bookinfo);
                if (!result) { // have no autobookmark
                    return false;
                }

            } else {

                if (autoBookMark != null) {
                    log.debug("initOneBook autoBookMark=" + autoBookMark);
                    log.debug("initOneBook getBookId=" + autoBookMark.getBookId());
                    log.debug("initOneBook getChapterOrder=" + autoBookMark.getChapterOrder());
                    log.debug("initOneBook getChapterDbHandler="
                            + DaoManager.getChapterDao());
                    BookEntity bookmarkChapter = DaoManager.getChapterDao().getChapterByOrder(
                            autoBookMark.getBookId(), autoBookMark.getChapterOrder());
                    if (ReaderUtils.isEmptyObject(bookmarkChapter)) {
                        // the bookmarked chapter is missing, fall back to the first chapter's file
                        result = loadLocalFile(chapinfo.getFilePath(), bookinfo);
                        if (!result) {
                            return false;
                        }
                    } else {
                        if (!loadLocalFile(bookmarkChapter.getFilePath(), bookinfo)) {
                            return false;
                        }
                        chapinfo = bookmarkChapter;
                    }
                } else {
                    chapinfo = null;
                }

            }
            log.debug("BookListActivity-->onItemClick--bookId = "
                    + bookinfo.getBookId() + ";bookFile=" + bookinfo.file);
            bookinfo.setReadPosition(getAutoBookmark(bookinfo));
            ReaderApplication.getInstance().setCurrentChapter(chapinfo);
            result = true;
        }

        return result;
    }

    /**
     * Copies bundled assets from "book" into bookstorePath. Names ending "00.zip" lose a
     * seven-character "_00.zip" suffix: "novel_00.zip" gives "novel". The first such name picks
     * the target directory, and the last one fills the single returned entry ("novel.zip"). The
     * .txt and .jpg names fill at most two slots; any more are ignored.
     */
    public String[] extractAssetBooks() {
        String[] assets = null;
        try {
            String[] names = new String[2];
            String[] files = appContext.getAssets().list("book");
            assets = new String[1];
            makeDir(bookstorePath);

            int index = 0;
            String bookDir = null;
            for (int j = 0; j < files.length; j++) {
                String stringFile = files[j];
                if (stringFile.endsWith("00.zip") || stringFile.endsWith(".txt")
                        || stringFile.endsWith(".jpg")) {
                    if (stringFile.endsWith(".zip")) {
                        String stringZip = stringFile.substring(0, stringFile.length() - "_00.zip".length());
                        if (bookDir == null) {
                            bookDir = stringZip;
                        }
                        assets[0] = stringZip + ".zip";
                    } else if (names.length > index) {
                        names[index] = stringFile;
                        index++;
                    }

                }
            }
            String path = bookstorePath + bookDir + "/";
            makeDir(path);
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                writeAssetToFile(path + name, "book/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Copies each .txt asset from "book" to sdBookPath, creating the directory before each copy.
     */
    public void storeTxtAssets() {
        try {
            String[] files = null;
            files = appContext.getAssets().list("book");
            String[] zipFiles = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                if (file.endsWith(".txt")) {
                    makeDir(sdBookPath);
                    zipFiles[i] = file;
                    writeAssetToFile(sdBookPath + file, "book/" + file);
                    log.debug("storeBookToSDCard() file path ==" + sdBookPath + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts the bundled assets, then loads the book directory named after the returned zip,
     * which stores its bookinfo.txt and copies chapter.dat.
     */
    public void startPreStore(Handler h) {
        log.debug("start--preStoreBooks--BOOKSTORE_PATH=" + bookstorePath);
        String[] assets = extractAssetBooks();
        storeBooks(assets);

    }

    /**
     * Type 13 passes a TitleEntity's update data and type 15 a TextEntity's text, which is the zip
     * URL; other types are ignored. The casts require those response classes for those types.
     */
    @Override
    public void onNetResponse(int requestType, Item responseData,
            int ev) {
        log.debug("bookutils--onNetResponse-->success-=" + requestType + " responseData="
                + responseData);
        if (13 == requestType) {
            onRequestSuccess(13, ((TitleEntity) responseData).getUpdateData());
        } else if (15 == requestType) {
            onRequestSuccess(15, ((TextEntity) responseData).getText());
        }
    }

    /**
     * For type 15, an empty or null URL reports failure. Otherwise the zip is downloaded to
     * downloadDir/bookId.zip, the key Math.abs(bookId.hashCode()) is removed and the new download
     * identifier is mapped to the book id. Types 13 and 20 forward the data to followHandler and
     * handler with the same what value.
     */
    public void onRequestSuccess(int requestType, Object data) {
        log.debug("bookutils-->onRequestSuccess--requestType" + requestType);
        if (15 == requestType) {

            String url = (String) data;
            log.debug("loadZipPackage-->onRequestSuccess--url=" + url);
            if (url == null || "".equals(url)) {
                showDownloadFail();
            } else {
                int identify = HttpClient.getInstance().download(url, downloadDir + currentBook.getBookId() + ".zip", this);
                downloadRequests.remove(Math.abs(currentBook.getBookId().hashCode()));
                downloadRequests.put(identify, currentBook.getBookId());
            }
        } else if (13 == requestType) {
            log.debug("REQUEST_FOLLOWBOOKUPDATE-->data=" + data);
            Message msg = new Message();
            msg.obj = data;
            msg.what = 13;
            followHandler.sendMessage(msg);
        } else if (20 == requestType) {
            log.debug("REQUEST_FOLLOWBOOKUPDATE-->data=" + data);
            Message msg = new Message();
            msg.obj = data;
            msg.what = 20;
            handler.sendMessage(msg);
        }

    }

    /**
     * Broadcasts download_fail with the book id and toasts the failure string formatted with the
     * book name. currentBook must be set.
     */
    public void showDownloadFail() {
        Intent intent = new Intent("com.bridetra.coolreader.download_fail");
        intent.putExtra("bookid", currentBook.getBookId());

        appContext.sendBroadcast(intent);
        String str = String.format(appContext.getString(R.string.user_download_fail), currentBook.getBookName());
        Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * A completed download first sends 300 to the handler from downloadChapters, then starts the
     * zip thread for that request id. An error reports the same failure as showDownloadFail; other
     * events are ignored.
     */
    @Override
    public void onEvent(Event status, int requestId) {
        log.debug("loadZipPackage-->onDownLoadStatus--status=" + status);
        if (status == Event.EDlsDownLoadComplete) {
            // 启动文件解析线程
            handler.sendEmptyMessage(300);
            startDownloadThread(requestId);
        } else if (status == Event.EDlsDownLoadErr) {
            Intent intent = new Intent("com.bridetra.coolreader.download_fail");
            intent.putExtra("bookid", currentBook.getBookId());

            appContext.sendBroadcast(intent);
            String str = String.format(appContext.getString(R.string.user_download_fail), currentBook.getBookName());
            Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int requestTag, int requestId, int status, String error) {
        log.debug("userimpl-->onRequestError--errorCode=" + status + "--errorMsg=" + error
                + "--requestTag=" + requestTag);
        if (requestTag == 13) {
            showRequestError(13, status, error);
        } else if (requestTag == 15) {
            showRequestError(15, status, error);
        } else {
            showRequestError(requestTag, status, error);
        }

    }

    /**
     * Statuses 504, 1000 and 1001 each show their own toast, whatever the tag. For any other
     * status, only tags 15 and 13 broadcast download_fail and toast the failure; other tags show
     * nothing.
     */
    public void showRequestError(int requestTag, int status, String error) {
        log.debug("onRequestError requestTag=" + requestTag);

        if (status == 504) {
            String str = appContext.getResources().getString(R.string.user_requesterror_net_timeout);
            Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
        } else if (status == 1000) {
            String str = appContext.getResources().getString(R.string.user_requesterror_server_dead);
            Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
        } else if (status == 1001) {
            String str = appContext.getResources().getString(R.string.user_requesterror_net_dead);
            Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
        } else {
            if (requestTag == 15) {
                Intent intent = new Intent("com.bridetra.coolreader.download_fail");
                intent.putExtra("bookid", currentBook.getBookId());

                appContext.sendBroadcast(intent);
                String str = String.format(appContext.getString(R.string.user_download_fail), currentBook.getBookName());
                Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
            } else if (requestTag == 13) {
                Intent intent = new Intent("com.bridetra.coolreader.download_fail");
                intent.putExtra("bookid", currentBook.getBookId());

                appContext.sendBroadcast(intent);
                String str = String.format(appContext.getString(R.string.user_download_fail), currentBook.getBookName());
                Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Checks the stored book id list; a null list counts as not on the shelf.
     */
    private static boolean isInShelf(String bookid) {
        ArrayList bookList = DaoManager.getBookDao().getBookIds();
        if (bookList != null) {
            return bookList.contains(bookid);
        }
        return false;
    }

    /**
     * Download progress is not reported.
     */
    @Override
    public void onProgress(long downloaded, long total, int requestId) {
    }
}
