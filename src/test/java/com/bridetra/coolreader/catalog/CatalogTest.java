/*
 * Robolectric tests of the catalog and bookmark screens. They reach the screens from the reader's
 * popup menu through the tab screen, and from the start screen's catalog button. Robolectric runs
 * no activity inside a tab, so child builds each tab's activity itself and sets its parent.
 * Screens started for a result are taken with next, and backToReader returns the tab screen's
 * result to the reader by hand. Chapter titles are kept in BookEntity's book-name field and
 * chapter orders in its author-name field.
 */
package com.bridetra.coolreader.catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.onebook.ui.ext.OneBookCatalogActivity;
import com.bridetra.coolreader.reader.BookMarkActivity;
import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.CatalogActivity;
import com.bridetra.coolreader.reader.CatalogBookMarkTab;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.ui.OrderActivity;
import com.bridetra.coolreader.ui.PromptActivity;
import com.bridetra.coolreader.ui.StartActivity;
import com.bridetra.coolreader.util.BookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Catalog and bookmark screens, reached from the reader's menu and from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private static final String BOOK = "100001";
    /**
     * The start screen; startApp sets it in every test that uses it.
     */
    private StartActivity start;
    /**
     * Kept as a controller so the tests can pause, stop, restart and resume the reader.
     */
    private ActivityController<BookView> reader;
    /**
     * The reader's request for the tab screen; backToReader replays its intent with the result.
     */
    private IntentForResult tabRequest;
    private CatalogBookMarkTab tab;

    @Before
    public void setUp() {
        AppHost.reset();
    }

    private void startApp(String simOperator) throws Exception {
        // The SIM operator is set before the app starts; the tests use "" for the order path and
        // "46020" for the prompt path.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator(simOperator);
        start = AppHost.start().get();
    }

    /** Start screen → "read" → the reader, drawn on a 480x800 screen until its page shows the open chapter. */
    private void startReader() throws Exception {
        startApp("");
        start.findViewById(R.id.btn_reader).performClick();
        // The reader is built from the intent that the start screen's read button started.
        reader = Robolectric.buildActivity(BookView.class, next(start).intent).setup();
        show();
    }

    /**
     * Waits until the reader shows the open chapter. Each check measures, lays out and draws at
     * 480x800, and passes once the first read position's text starts with the chapter's title.
     */
    private void show() throws Exception {
        View root = reader.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // idleUntil runs this check after every 100 ms of main-looper time, for about 400 rounds.
        assertTrue(AppHost.idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(bitmap));
            String text = BookViewController.getInstance().document.getReadPosition(0).getContent();
            return text != null && text.trim().startsWith(BookViewController.getInstance().getChapter().getBookName());
        }));
    }

    private View menu(int id) {
        // The popup menu is a private field of the reader, so it is read by reflection; its views
        // exist only once the menu has been opened.
        return ((PopupWindow) ReflectionHelpers.getField(reader.get(), "popupMenu")).getContentView().findViewById(id);
    }

    /** The reader's menu item 0 → the tab screen. */
    private void openTabs() {
        View page = ReflectionHelpers.getField(reader.get(), "bookView");
        // A tap at the centre of the page, down at 0 ms and up at 50 ms, opens the popup menu.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 240, 400, 0));
        GridView grid = (GridView) menu(R.id.popup_grid);
        // Grid item 0 is the catalog entry, which starts the tab screen for a result.
        grid.performItemClick(null, 0, 0);
        tabRequest = next(reader.get());
        // The reader is paused and stopped, as it would be when the tab screen covers it;
        // backToReader restarts it.
        reader.pause().stop();
        tab = Robolectric.buildActivity(CatalogBookMarkTab.class, tabRequest.intent).setup().get();
    }

    /**
     * The host's part that Robolectric's stand-in TabActivity leaves out: it records the tabs' intents but runs
     * no activity in them, so the tab's activity is started here with the tab screen as its parent.
     */
    private <T extends Activity> T child(String tag, Class<T> cls) {
        // The content intent that the tab screen registered for this tag.
        Intent intent = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // With the parent set, calls the child makes through getParent reach the tab screen, whose
        // result backToReader checks.
        shadowOf(activity).setParent(tab);
        // The tab screen then treats this child as its current activity.
        shadowOf(tab).setCurrentActivity(activity);
        return activity;
    }

    /** The next screen the app started (the main looper runs first, as its handler messages lead there). */
    private static IntentForResult next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static ListView loaded(CatalogActivity catalog) throws Exception {
        // The catalog fills its list in the background; the wait ends once the adapter has at
        // least one row.
        ListView list = catalog.findViewById(R.id.catalog_list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() > 0));
        return list;
    }

    /** The tab's child closes; the tab screen's result goes back to the reader, which comes to the front again. */
    private void backToReader(Activity child) throws Exception {
        // Picking a chapter or bookmark closes the child; until it is finishing, the tab screen's
        // result is not final.
        assertTrue(AppHost.idleUntil(child::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
        // The reader receives the tab screen's result intent under its original request, then
        // comes back to the front.
        shadowOf(reader.get()).receiveResult(tabRequest.intent, Activity.RESULT_OK, shadowOf(tab).getResultIntent());
        reader.restart().resume();
        // Drawing again waits until the page shows the newly opened chapter.
        show();
    }

    private static String chapterName(int order) {
        // Chapter titles are stored in the book-name field, as
        // rangeSpinnerPicksTheHundredOfChapters writes them.
        return DaoManager.getChapterDao().findChapter(order, BOOK).getBookName();
    }

    private static String openChapter() {
        // The open chapter's order is stored as text in the author-name field, so chapter 31 reads
        // "31".
        return BookViewController.getInstance().getChapter().getAuthorName();
    }

    @Test
    public void readerMenuOpensCatalogAndBookmarkTabs() throws Exception {
        startReader();
        openTabs();
        // The tab screen is started with request code 0.
        assertEquals(0, tabRequest.requestCode);
        assertEquals("tab1", tab.getTabHost().getCurrentTabTag());
        Intent catalog = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        // The default is true, so a false result shows the extra was set to false on purpose.
        assertFalse(catalog.getBooleanExtra("isLocalBook", true));
        assertEquals(BookMarkActivity.class.getName(),
                shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("tab2")).getContentAsIntent().getComponent().getClassName());
        child("tab1", CatalogActivity.class);
        // Tab index 1 is the bookmark tab, tagged "tab2".
        tab.getTabHost().setCurrentTab(1);
        assertEquals("tab2", tab.getTabHost().getCurrentTabTag());
    }

    @Test
    public void catalogListsChaptersWithCountRangesAndLocks() throws Exception {
        startReader();
        openTabs();
        CatalogActivity catalog = child("tab1", CatalogActivity.class);
        ListView list = loaded(catalog);
        // All 60 chapters of the preloaded book are counted.
        assertEquals("共60 章", ((TextView) catalog.findViewById(R.id.catalog_chapter_count)).getText().toString());
        Spinner ranges = catalog.findViewById(R.id.catalog_spinner);
        // With 60 chapters there is one range, 1-60, so the spinner has one item.
        assertEquals(1, ranges.getCount());
        assertEquals("1-60章", ranges.getItemAtPosition(0));
        assertEquals(60, list.getAdapter().getCount());
        // Row 0 is chapter 1, the chapter open in the reader, and it is drawn in the colour
        // checked below.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(chapterName(1), ((TextView) first.findViewById(R.id.book_chapter)).getText().toString());
        assertEquals(Color.parseColor("#D94040"), ((TextView) first.findViewById(R.id.book_chapter)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.book_icon).getVisibility());
        // Row 49 is chapter 50, the last trial chapter, so it shows no lock icon; row 50 (chapter
        // 51) does.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(49, null, list).findViewById(R.id.book_icon).getVisibility());
        View locked = list.getAdapter().getView(50, null, list);
        assertEquals(chapterName(51), ((TextView) locked.findViewById(R.id.book_chapter)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.book_icon).getVisibility());
    }

    @Test
    public void readableChapterIsExtractedAndOpensInReaderLockedOneGoesToOrder() throws Exception {
        startReader();
        openTabs();
        CatalogActivity catalog = child("tab1", CatalogActivity.class);
        ListView list = loaded(catalog);
        // Chapter 31 is still packed before it is picked; opening it must extract it.
        File text31 = new File(BookManager.bookstorePath + BOOK + "/31.txt");
        assertFalse(text31.exists());
        // List position 30 is chapter 31.
        list.performItemClick(null, 30, 30);
        backToReader(catalog);
        assertTrue(text31.exists());
        assertEquals("31", openChapter());

        openTabs();
        catalog = child("tab1", CatalogActivity.class);
        // Position 50 is chapter 51, the first locked chapter.
        loaded(catalog).performItemClick(null, 50, 50);
        IntentForResult order = next(catalog);
        assertEquals(OrderActivity.class.getName(), order.intent.getComponent().getClassName());
        // With the empty operator, a locked chapter leads to OrderActivity with request code 136
        // and the chapter number as "current chapter".
        assertEquals(136, order.requestCode);
        assertEquals(51, order.intent.getIntExtra("current chapter", 0));
        // The catalog stays open while the order screen is shown, and the locked chapter is not
        // extracted.
        assertFalse(catalog.isFinishing());
        assertFalse(new File(BookManager.bookstorePath + BOOK + "/51.txt").exists());
    }

    @Test
    public void lockedChapterGoesToPromptForOtherOperators() throws Exception {
        // With this operator, a locked chapter leads to the prompt screen instead of the order
        // screen.
        startApp("46020");
        start.findViewById(R.id.btn_cat).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, next(start).intent).setup().get();
        // Position 55 is chapter 56, which is locked.
        loaded(catalog).performItemClick(null, 55, 55);
        IntentForResult prompt = next(catalog);
        assertEquals(PromptActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(137, prompt.requestCode);
        // Result 144 is the code PromptCancelListener sets; the catalog finishes when it receives
        // it.
        shadowOf(catalog).receiveResult(prompt.intent, 144, null);
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void startScreenCatalogOpensPickedChapterInReader() throws Exception {
        startApp("");
        start.findViewById(R.id.btn_cat).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, next(start).intent).setup().get();
        // Position 30 is chapter 31. From the start screen, the catalog starts the reader itself
        // instead of returning a result.
        loaded(catalog).performItemClick(null, 30, 30);
        // The reader is started only after the chapter has been prepared off the main thread, so
        // the test waits for the started intent.
        assertTrue(AppHost.idleUntil(() -> shadowOf(catalog).peekNextStartedActivityForResult() != null));
        Intent view = next(catalog).intent;
        assertEquals(BookView.class.getName(), view.getComponent().getClassName());
        reader = Robolectric.buildActivity(BookView.class, view).setup();
        assertEquals("31", openChapter());
    }

    @Test
    public void startScreenCatalogClosesOnLeftSwipe() throws Exception {
        startApp("");
        start.findViewById(R.id.btn_cat).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, next(start).intent).setup().get();
        loaded(catalog);
        // A 300-pixel move to the left within 40 ms, drifting only 10 pixels down, counts as a
        // swipe that closes the catalog.
        catalog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
        catalog.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 105, 0));
        catalog.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, 110, 0));
        catalog.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 110, 0));
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void startScreenCatalogStaysOpenOnTap() throws Exception {
        startApp("");
        start.findViewById(R.id.btn_cat).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, next(start).intent).setup().get();
        loaded(catalog);
        // Down and up at the same point is not a swipe, so the catalog stays open.
        catalog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 138, 69, 0));
        catalog.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 138, 69, 0));
        assertFalse(catalog.isFinishing());
    }

    /** The bookmark tab made again with no book in the app (as after the system ended the process). */
    @Test
    public void bookmarkTabWithoutBookClearsNothing() throws Exception {
        startApp("");
        // With no book set and no intent, the bookmark screen must still build.
        ReaderApplication.getInstance().setOpenBook(null);
        BookMarkActivity marks = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        // Menu item 10100 is clear-all. The test passes if it does not fail and shows the empty
        // footer.
        shadowOf(marks).clickMenuItem(10100);
        assertEquals(View.VISIBLE, marks.findViewById(R.id.list_footer).getVisibility());
    }

    /** The reader at chapter 1 sets a bookmark, goes to chapter 2 through the catalog, sets another, opens the bookmark tab. */
    private BookMarkActivity twoBookmarks() throws Exception {
        startReader();
        // The reader's menu is already open after startReader; this item sets a bookmark at
        // chapter 1.
        menu(R.id.night_model_imag).performClick();
        openTabs();
        CatalogActivity catalog = child("tab1", CatalogActivity.class);
        // Position 1 is chapter 2; the second bookmark is set there after returning.
        loaded(catalog).performItemClick(null, 1, 1);
        backToReader(catalog);
        menu(R.id.night_model_imag).performClick();
        openTabs();
        return child("tab2", BookMarkActivity.class);
    }

    @Test
    public void bookmarkTabListsBookmarksAndReturnsToReaderAtOne() throws Exception {
        BookMarkActivity marks = twoBookmarks();
        ListView list = marks.findViewById(R.id.list_bookmark);
        // Row 0 is the bookmark at chapter 2 and row 1 the one at chapter 1, set first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("我的书签：" + chapterName(1), ((TextView) row.findViewById(R.id.book_author)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.book_desc)).getText().toString().endsWith("%"));
        // The time is shown as two digits each for month, day, hour and minute, for example 05-17
        // 09:30.
        assertTrue(((TextView) row.findViewById(R.id.book_time)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        list.performItemClick(row, 1, 1);
        backToReader(marks);
        // Picking the chapter-1 bookmark closes the tab screen and reopens the reader at chapter
        // 1.
        assertEquals("1", openChapter());
    }

    @Test
    public void bookmarkLongPressDeletesAfterAskingAndMenuClearsAll() throws Exception {
        BookMarkActivity marks = twoBookmarks();
        ListView list = marks.findViewById(R.id.list_bookmark);
        View footer = marks.findViewById(R.id.list_footer);
        // The footer stays hidden while there are bookmarks.
        assertEquals(View.GONE, footer.getVisibility());
        // a long press on the first row: down, held past the long-press timeout, up; the release is no click
        View first = list.getChildAt(0);
        // The touch point is the centre of the first row, in the list's coordinates.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twice the long-press timeout makes sure the long press fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After a long press the release must not open the bookmark, so the screen stays open.
        assertFalse(marks.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("删除此书签？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting row 0 (chapter 2) leaves the chapter-1 bookmark in both the list and the
        // database.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((ReadPosition) list.getAdapter().getItem(0)).getChapterOrder());
        assertEquals(1, DaoManager.getRecordDao().findByBookId(BOOK).size());
        // Clear-all removes the remaining bookmark from the list and from the database, then shows
        // the empty footer and its text.
        shadowOf(marks).clickMenuItem(10100);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(DaoManager.getRecordDao().findByBookId(BOOK).isEmpty());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("暂无书签", ((TextView) marks.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void rangeSpinnerPicksTheHundredOfChapters() throws Exception {
        startApp("");
        List<BookEntity> more = new ArrayList<>();
        // Chapters 61-250 are added to the 60 preloaded ones. Each new chapter stores its title,
        // its order as text, and the book id in the summary field.
        for (int order = 61; order <= 250; order++) {
            BookEntity chapter = new BookEntity();
            chapter.setBookName("第" + order + "章");
            chapter.setAuthorName(String.valueOf(order));
            chapter.setSummary(BOOK);
            chapter.setCoverUrl("INVALID");
            chapter.setWordCount(1);
            more.add(chapter);
        }
        DaoManager.getChapterDao().addChapters(more);
        // The book's total is raised to 250 so the catalog counts the added chapters.
        ReaderApplication.getInstance().getBook().totalChapters = 250;
        start.findViewById(R.id.btn_cat).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, next(start).intent).setup().get();
        ListView list = loaded(catalog);
        Spinner ranges = catalog.findViewById(R.id.catalog_spinner);
        // Ranges go by hundreds: 1-100, 101-200, then 201-250, a last range shortened to the
        // total.
        assertEquals("201-250章", ranges.getItemAtPosition(2));
        // Only the first range, with 100 rows, is loaded at first.
        assertEquals(100, list.getAdapter().getCount());
        ranges.setSelection(2);
        // The new range loads in the background, so the test waits for its 50 rows.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 50));
        assertEquals("第201章", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_chapter)).getText().toString());
        list.performItemClick(null, 9, 9);
        // In the range starting at 201, position 9 is chapter 201 + 9 = 210.
        assertEquals(210, next(catalog).intent.getIntExtra("current chapter", 0));
    }

    @Test
    public void oneBookCatalogOpensWithItsLayout() {
        // Built without an intent or a started app; only the layout is checked.
        OneBookCatalogActivity activity = Robolectric.buildActivity(OneBookCatalogActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.description) instanceof TextView);
        assertTrue(activity.findViewById(R.id.chapter) instanceof Spinner);
    }
}
