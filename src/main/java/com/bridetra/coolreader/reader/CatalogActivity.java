/*
 * Shows a book's chapter catalog as a list split into 100-chapter ranges picked from a spinner,
 * with the current chapter highlighted. onCreate chooses the book from the launch intent, the open
 * book or the registered local book, then finds views, wires listeners and builds the page
 * adapter. The first onResume starts a background catalog load; later resumes refill the list from
 * the local chapter store. Load results arrive through notifyResult and notifyStatus, which show
 * either the list or an error panel. Picking a chapter either starts the reader directly or hands
 * the chapter back as the parent tab's result.
 */
package com.bridetra.coolreader.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.Callback;
import com.bridetra.coolreader.worker.DownloadManager;
import com.bridetra.coolreader.worker.DownloadTask;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.reader.a.PageAdapter;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.ui.CommonDialog;
import com.bridetra.coolreader.ui.UIBaseActivity;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.Comparator;
import java.util.List;

public class CatalogActivity extends UIBaseActivity implements Callback {

    private final int alphaOpaque = 255;
    /**
     * Request code posted to the handler with each chapter download queued by downloadChapter.
     */
    private final int loadRequestCode = 238;
    boolean localBook;

    /**
     * Book whose catalog is shown; onCreate sets it before findViews, which reads its title and
     * id.
     */
    LocalBook currentBook;

    private BookChapterEntity bookInfo;
    private boolean fromShelf;
    private boolean canSubscribe;

    private View topPanelView;

    View listContainer;
    int chapterCount;
    private Toast toast;
    private ProgressBar progressBar;

    private Button backButton;
    private TextView chapterCountText;
    private Spinner rangeSpinner;
    PageAdapter chapterAdapter;
    ListView chapterListView;
    List chapterList;

    private int headerCount;
    private Button retryButton;

    /**
     * Row position of the clicked chapter; onActivityResult maps it to an absolute item index
     * through the adapter.
     */
    int selectedIndex;
    private TextView titleText;
    private BookDetailEntity currentCatalog;
    private int catalogRequestId;
    CommonDialog loadingDialog;
    private LinearLayout errorLayout;
    private TextView errorText;
    View loadingView;
    // Comparator
    private final Comparator chapterComparator = new ChapterDescComparator(this);

    ReaderLog logger = ReaderLog.getInstance(CatalogActivity.class.getName());

    /**
     * Starts at 1 and is replaced by the catalog's getCount whenever a non-empty result arrives.
     */
    private int currentPage = 1;

    /**
     * Reuses one Toast, so quick repeated errors replace the shown text instead of queuing new
     * toasts.
     */
    private void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Queues a download of the chapter file named from order into the book store folder of the
     * application's current book. For order 7 the file is 7.dat under bookstorePath followed by
     * that book's id. A negative bookId queues nothing.
     */
    void downloadChapter(int bookId, int order) {
        if (bookId >= 0) {
            DownloadManager downloadMgr = DownloadManager.getInstance();
            String bbId = ReaderApplication.getInstance().getBook().bookId;
            String savePath = BookManager.bookstorePath + bbId;
            String name = String.format("%d.dat", order);
            DownloadTask dt = new DownloadTask(bbId, bookId, name, savePath, false);
            downloadMgr.post(handler, (byte) 1, loadRequestCode, dt);
        }
    }

    /**
     * Set from the isFromMain extra on each resume; when true, back is consumed on key down and
     * closes the screen on key up.
     */
    boolean fromMain = false;
    CommonDialog messageDialog = null;
    /**
     * True from onCreate until the first onResume, which then loads the catalog in the background
     * instead of reading stored chapters.
     */
    private boolean needsReload = false;
    boolean autoLoad = true;
    /**
     * Cleared in onResume; while it is set, onTouchEvent swallows every touch.
     */
    private boolean touchLocked = false;

    boolean requestNet = false;
    /**
     * Chapter to highlight, kept as text; "-1" means no saved record and no open chapter was
     * found.
     */
    private String currentChapterId = "-1";

    private ProgressDialog progressDialog;

    /**
     * When false, a catalog result leaves the range spinner and adapter page as they are.
     */
    private boolean updateOnLoad = true;
    /**
     * Receives the download requests queued by downloadChapter and the message 210 that
     * onActivityResult sends for a clicked chapter.
     */
    Handler handler = new CatalogHandler(this);

    /**
     * Only the append flag is used; it decides whether the next catalog result repopulates the
     * range spinner.
     */
    final void setUpdateOnLoad(int start, int count, boolean append, String title, int listIndex) {
        this.updateOnLoad = append;
    }

    final void onRangeLoaded(int start, int count) {
    }

    /**
     * Opened from the shelf, or on its own without the tab (from the start screen), this starts
     * BookView directly. Otherwise the chosen chapter goes back to the reader as the parent tab's
     * result, and this screen closes.
     */
    void openChapter(BookEntity chapter, BookDetailEntity detailEntity) {
        // getParent is null when this activity runs on its own; any non-null parent is cast to the
        // tab host, so the cast fails for any other parent type.
        CatalogBookMarkTab tab = (CatalogBookMarkTab)getParent();
        Intent intent = null;
        if (fromShelf || tab == null) {
            currentBook.setScore(0);
            ReaderApplication.getInstance().setOpenBook(currentBook);
            intent = new Intent(this, BookView.class);
            intent.putExtra("isFromShelf", false);
            intent.putExtra("isFromReader", false);
            intent.putExtra("isFreeRead", false);
            intent.putExtra("isFromBookDetailCatalog", true);
            intent.putExtra("chapterCatalog", detailEntity);
        } else {
            intent = new Intent();
            intent.putExtra("key_is_catalog", true);
            intent.putExtra("key_click_chapter", chapter);
            intent.putExtra("isRequestNet", requestNet);
            intent.putExtra("isFromReader", true);
            intent.putExtra("chapterCatalog", detailEntity);
        }
        // Set on both paths, so the reader finds the chosen chapter in the application whichever
        // way it is opened.
        ReaderApplication.getInstance().setCurrentChapter(chapter);
        if (!fromShelf && tab != null) {
            tab.setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Added only on the direct-start path; the tab path already put this extra into its
            // result intent.
            intent.putExtra("isRequestNet", requestNet);
            /*
             * set this flag to start activity when BookView already running
             */
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivityForResult(intent, Constants.pageCode);
        }
    }

    private void notifyCatalogUpdated(String chapterId, BookDetailEntity detailEntity) {
    }

    /** Populate Pager Spinner view with 100-chapter ranges */
    private void populateRangesFromChapter(boolean forceUpdate, BookEntity bookEntity) {
        // Spinner page to select; it stays 0 when the chapter's page works out negative.
        int curr = 0;

        ReaderApplication app = ReaderApplication.getInstance();
        // The count comes from the application's book, not from a loaded catalog.
        int chapterCount = app.getBook().totalChapters;

        // Update chapterCountText first
        chapterCountText.setText(this.getString(R.string.catalog_chapter_header)
                + chapterCount + " " + this.getString(R.string.catalog_chapter_number));

        String rangeTxt = "";

        ArrayAdapter<String> countAdapter =
                new ArrayAdapter<String>(this, R.layout.range_spinner_item);
        if (ReaderUtils.isXiaomiPhone()) {
            countAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        } else {
            countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // Ceiling division: 250 chapters give 2 + 1 = 3 ranges, 200 give exactly 2, and 0 give
        // none.
        int numPages = (chapterCount / 100) + ((chapterCount % 100) == 0 ? 0 : 1);
        for (int i = 0; i < numPages; i++) {
            // Only the last range ends at the real chapter count; with 250 chapters the labels are
            // 1-100, 101-200 and 201-250.
            if (i == numPages - 1) {
                rangeTxt = (i * 100 + 1) + "-" + chapterCount
                        + this.getString(R.string.catalog_chapter_number);
            } else {
                rangeTxt = (i * 100 + 1) + "-" + (i + 1) * 100
                        + this.getString(R.string.catalog_chapter_number);
            }
            countAdapter.add(rangeTxt);
        }

        rangeSpinner.setAdapter(countAdapter);

        if (bookEntity == null) {
            logger.info(">> FUCK-FUCK >> *******************************************");
        }
        // The chapter number comes from getAuthorName, and a non-numeric value throws; no chapter
        // counts as 0. The zero-based page is computed so that 100 maps to page 0, 101 to page 1
        // and 250 to page 2.
        int chapterIndex = bookEntity == null ? 0 : Integer.valueOf(bookEntity.getAuthorName());
        int page = chapterIndex / 100 - (chapterIndex % 100 == 0 ? 1 : 0);
        // Chapter 0 gives page 0 - 1 = -1, which falls back to the first range.
        curr = page >= 0 ? page : curr;
        rangeSpinner.setSelection(curr);

        // Keeps the list adapter on the same range that the spinner shows.
        chapterAdapter.setPage(curr);
        chapterAdapter.notifyDataSetChanged();
    }

    /** Set up Pager Spinner view for the catalog's page */
    private void populateRangesFromCatalog(boolean forceUpdate,
            BookDetailEntity bookDetailEntity) {

        int chapterCount = 0;
        // Update chapterCountText first
        chapterCountText.setText(this.getString(R.string.catalog_chapter_header)
                + chapterCount + " " + this.getString(R.string.catalog_chapter_number));

        ArrayAdapter<String> countAdapter = new ArrayAdapter<String>(this,
                R.layout.range_spinner_item);
        if (ReaderUtils.isXiaomiPhone()) {
            countAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        } else {
            countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        rangeSpinner.setAdapter(countAdapter);
        // getCount is used as a one-based page number: a count of 3 selects zero-based page 2 in
        // both the spinner and the list adapter.
        rangeSpinner.setSelection(bookDetailEntity.getCount() - 1);
        chapterAdapter.setPage(bookDetailEntity.getCount() - 1);
        chapterAdapter.notifyDataSetChanged();
    }

    /** Find and store frequently used views */
    private void findViews() {
        // Besides looking up views, this picks the chapter to highlight. From the shelf it is the
        // saved record's chapter order; otherwise it is the number of the chapter open in the
        // reader. It stays "-1" when neither exists. currentBook must already be set.
        loadingView = findViewById(R.id.loading_view);

        progressBar = (ProgressBar)findViewById(R.id.progressbar);

        topPanelView = findViewById(R.id.catalog_top_panel);
        listContainer = findViewById(R.id.catalog_list);
        backButton = (Button)findViewById(R.id.catalog_back_button);
        titleText = (TextView)findViewById(R.id.catalog_title);
        if (currentBook != null) {
            titleText.setText(currentBook.getTitle());
        }

        chapterCountText = (TextView)findViewById(R.id.catalog_chapter_count);
        rangeSpinner = (Spinner)findViewById(R.id.catalog_spinner);
        // Uses the same id as listContainer, so both fields point at this list view.
        chapterListView = (ListView)findViewById(R.id.catalog_list);
        errorLayout = (LinearLayout)findViewById(R.id.error_layout);
        errorText = (TextView)findViewById(R.id.next_error_text);
        retryButton = (Button)findViewById(R.id.retry_button);

        if (fromShelf) {
            ReadPosition record = DaoManager.getRecordDao().getRecord(currentBook.getBookId());

            if (!ReaderUtils.isEmptyObject(record)) {
                currentChapterId = record.getChapterOrder();
            }
        } else {
            BookEntity currentChapter = BookViewController.getInstance().getChapter();

            if (!ReaderUtils.isEmptyObject(currentChapter)) {
                currentChapterId = currentChapter.getAuthorName();
            }
        }

    }

    /**
     * Reads the stored chapter list for a book from the local database on the calling thread;
     * onResume uses it when no reload is pending.
     */
    List loadChapters(String bookId) {
        return DaoManager.getChapterDao().queryChapters(bookId);
    }

    /**
     * Starts a new CatalogLoadThread on each call, so two calls mean two loads running at once;
     * callers show loadingDialog first.
     */
    private void loadBookCatalog(String bookId) {
        Thread catalogThread = new CatalogLoadThread(this, bookId);
        catalogThread.start();
    }

    /**
     * Must run after findViews, because each listener is attached to a view that findViews looked
     * up.
     */
    private void setListeners() {
        backButton.setOnClickListener(new CatalogCloseListener(this));
        rangeSpinner.setOnItemSelectedListener(new CatalogSpinnerListener(this));
        chapterListView.setOnItemClickListener(new CatalogItemClickListener(this));
        retryButton.setOnClickListener(new CatalogRetryListener(this));
    }

    private void onCatalogShown() {
    }

    // Callback
    @Override
    public void notifyStatus(int msgType, int resultCode, String resultString,
            Object addition) {
        // The progress bar is hidden for every status, whatever the message type.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (msgType) {
            // For message type 19, the loading view, top panel and list are hidden and the error
            // panel is shown; other types change nothing more.
            case 19:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                topPanelView.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                // 504 shows the connection-timeout text, 1000 the network-error text, 1001 the DNS
                // text, and any other code the generic request-failed text, both as a toast and in
                // the panel.
                if (resultCode == 504) {
                    showToast(R.string.catalog_conn_timeout);
                    errorText.setText(R.string.catalog_conn_timeout);
                } else if (resultCode == 1000) {
                    showToast(R.string.network_error);
                    errorText.setText(R.string.network_error);
                } else if (resultCode == 1001) {
                    showToast(R.string.net_dns_exception);
                    errorText.setText(R.string.net_dns_exception);
                } else {
                    showToast(R.string.catalog_request_failed);
                    errorText.setText(R.string.catalog_request_failed);
                }
                errorText.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    // Callback
    @Override
    public void notifyResult(int msgType, Object result, Object configChnages) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (msgType) {
            case 19:
                // An empty result is ignored, which leaves the loading view showing.
                if (!ReaderUtils.isEmptyObject(result)) {
                    // hide loading bar
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    topPanelView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                    currentCatalog = (BookDetailEntity)result;
                    currentPage = currentCatalog.getCount();

                    if (true == updateOnLoad) {
                        populateRangesFromCatalog(false, currentCatalog);
                    }

                    // configChnages must be a non-null integer string, or toString or parseInt
                    // throws. Index 1 adds chapter ids to the controller's shared list; any other
                    // value goes to notifyCatalogUpdated.
                    int index = Integer.parseInt(configChnages.toString());

                    if (index == 1) {
                        // 添加章节到章节列表
                        if (!ReaderUtils.isEmptyObject(currentCatalog)) {
                            // Each item's chapter id is appended unless the item's index is 1; ids
                            // are appended without a duplicate check, so a repeated result with
                            // index 1 adds them again.
                            for (int i = 0; i < currentCatalog.getItems().size(); i++) {
                                // 跳过序号为1的章节
                                if (((BookDetailEntity)currentCatalog.getItems().get(i)).getIndex() != 1)
                                    BookViewController.getInstance().getChapters()
                                            .add(((BookDetailEntity)currentCatalog.getItems().get(i)).getChapterId());
                            }
                        }
                        onCatalogShown();
                    } else {
                        notifyCatalogUpdated(currentChapterId, currentCatalog);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 136 and 137, result 144 is passed up through the tab host and the
        // screen closes, while result 145 shows a loading dialog and reloads the catalog.
        if (136 == requestCode || 137 == requestCode) {
            if (144 == resultCode) {
                if (getParent() != null)
                    ((CatalogBookMarkTab)getParent()).setResult(144, null);
                finish();
            } else if (145 == resultCode) {
                String userId = ReaderApplication.getInstance().getLocalBook().getBookId();
                loadingDialog = ReaderUtils.showLoadingDialog(this,
                        getText(R.string.loading_default).toString(), null);
                loadingDialog.show();
                loadBookCatalog(userId);
            }
        } else if (Activity.RESULT_OK == resultCode) {
            // Any other request returning RESULT_OK reopens the clicked chapter: selectedIndex is
            // mapped to an absolute item and posted to the handler as message 210 with arg1 set to
            // 1.
            BookEntity chapter = (BookEntity)chapterAdapter.getItems().get(
                    chapterAdapter.toAbsolutePosition(selectedIndex));
            Message msg = new Message();
            msg.what = 210;
            msg.arg1 = 1;
            msg.obj = chapter;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the first onResume starts the background catalog load.
        needsReload = true;
        super.onCreate(savedInstanceState);

        // The restart flag is written by onSaveInstanceState, so a recreated activity reloads the
        // book before building its views.
        if (null != savedInstanceState && savedInstanceState.getBoolean("restart")) {
            ReaderApplication.getInstance().reloadBook();
        }

        setContentView(R.layout.catalog);

        Intent intent = getIntent();

        fromShelf = intent.getBooleanExtra("isFromShelf", false);
        localBook = intent.getBooleanExtra("isLocalBook", false);
        bookInfo = (BookChapterEntity)intent.getSerializableExtra("bookinfo");
        canSubscribe = intent.getBooleanExtra("iscanbaoyue", false);
        // A shelf launch that carries book info builds a new LocalBook from it; otherwise the book
        // already open in the application is used.
        if (fromShelf && (!ReaderUtils.isEmptyObject(bookInfo))) {
            currentBook = BookManager.createBookInfo(bookInfo);
        } else {
            currentBook = (LocalBook)ReaderApplication.getInstance().getOpenBook();
        }
        // Opened from the start screen no book is set yet: take the app's registered book.
        if (currentBook == null) {
            currentBook = ReaderApplication.getInstance().getLocalBook();
        }
        ReaderUtils.resetPageIndex();

        // findViews needs currentBook and setListeners needs the views, so these calls must run in
        // this order.
        findViews();
        setListeners();

        // The adapter is keyed by the application's local book id, not by currentBook's id.
        String userId = ReaderApplication.getInstance().getLocalBook().getBookId();
        chapterAdapter = new PageAdapter(this, userId, currentChapterId, null);
        chapterListView.setAdapter(chapterAdapter);

        // Runs after the adapter exists, because populateRangesFromChapter sets the adapter's
        // page.
        populateRangesFromChapter(false, ReaderApplication.getInstance().getCurrentChapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        logger.debug("x121212 Catalog onDestroy");
    }

    public void dismissProgress() {
        // Does nothing when no progress dialog was ever created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /** 取消目录的网络请求 */
    private void cancelRequest() {
        HttpClient.getInstance().cancelRequest(catalogRequestId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back normally cancels the catalog request and then falls through to the default
        // handling; when opened from main it is consumed here, and onKeyUp closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fromMain) {
                logger.debug("detail onKeyDown  KeyEvent.KEYCODE_BACK ");
                cancelRequest();
            } else {
                return result;
            }
        }

        result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back from main closes the screen with a slide animation; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromMain) {
            finish();
            this.overridePendingTransition(R.anim.anim_left_toright, R.anim.anim_back_out_right);
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public void onPause() {
        logger.debug("onPause xxxxxx ");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchLocked = false;
        logger.debug("onResume xxxxxx ");
        headerCount = this.chapterListView.getHeaderViewsCount();

        String userId = ReaderApplication.getInstance().getLocalBook().getBookId();
        // First resume after onCreate: shows the loading dialog and fetches the catalog in the
        // background.
        if (true == needsReload) {
            loadingDialog = ReaderUtils.showLoadingDialog(this,
                    getText(R.string.loading_catalog_info).toString(), null);
            loadingDialog.show();
            loadBookCatalog(userId);
        }
        // Builds the adapter again only if it is missing; onCreate normally creates it already.
        if (chapterAdapter == null) {
            // Set adapter for the chapter list
            chapterAdapter = new PageAdapter(this, userId, currentChapterId, null);
            this.chapterListView.setAdapter(chapterAdapter);
        }
        // On later resumes, stored chapters are loaded only when the adapter holds none or fewer
        // than 100, so a full range is not read again.
        if (!needsReload && (chapterAdapter.getItems() == null || chapterAdapter.getItems().size() < 100)) {
            chapterAdapter.setItems(loadChapters(ReaderApplication.getInstance().getBook().bookId));
        }

        // Applies the highlight again on every resume.
        chapterAdapter.setSelectedTitle(currentChapterId);

        chapterAdapter.notifyDataSetChanged();

        // Cleared here so only the first resume triggers the network load.
        needsReload = false;

        Intent intent = getIntent();
        if (null != intent) {
            // Read from the launch intent on every resume, before any key can reach onKeyDown.
            fromMain = intent.getBooleanExtra("isFromMain", false);

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Checked in onCreate, where it makes a recreated activity reload the book.
        outState.putBoolean("restart", true);
    }

    @Override
    protected void onStart() {
        logger.debug("onStart xxxxxx ");
        super.onStart();

    }

    @Override
    protected void onStop() {
        logger.debug("onStop xxxxxx ");
        super.onStop();

    }

    /**
     * Coordinates of the current gesture; downX stays -1 only until the first down or move event.
     */
    private int downX = -1;
    private int moveX = -1;
    private int downY = -1;
    private int moveY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (touchLocked)
            return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int)event.getX();
            downY = (int)event.getY();
            moveX = downX;
            moveY = downY;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only before the first gesture, while downX is still -1, does a move event set the
            // start point instead of the move point.
            if (downX < 0) {
                downX = (int)event.getX();
                downY = (int)event.getY();
            } else {
                moveX = (int)event.getX();
                moveY = (int)event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A leftward swipe whose horizontal travel beats its vertical drift closes the screen.
            // With down at x 300 and the last move at x 100 with 40 pixels of y drift, 200 > 40
            // closes it. The last move point is used, not the up point, and a tap without moves
            // never matches.
            if (moveX < downX && (downX - moveX) > Math.abs((moveY - downY))) {
                finish();
                this.overridePendingTransition(R.anim.anim_left_toright,
                        R.anim.anim_back_out_right);
                return result;
            }
        }

        result = super.onTouchEvent(event);

        return result;
    }

}
