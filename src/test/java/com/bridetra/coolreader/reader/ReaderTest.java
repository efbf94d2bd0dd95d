/*
 * Exercises the reader activity end to end under Robolectric, with native graphics at 480x800dp.
 * open() launches the start screen, clicks its read button and builds BookView from the intent
 * that was started. Every gesture helper (tap, swipe, key, menu) dispatches real events and then
 * calls settle(), which alternates looper time with full-window draws until the flip scroller has
 * finished and no dialog shows. That way the footer and document are stable when asserted. State
 * carries across launches through the record DAO and the READER_SETTINGS preferences; relaunch()
 * edits the record between tearing the activities down and opening them again.
 */
package com.bridetra.coolreader.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.helper.CharsetDetector;
import com.bridetra.coolreader.helper.CharsetTable;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.reader.ui.ViewConfigure;
import com.bridetra.coolreader.ui.CommonDialog;
import com.bridetra.coolreader.ui.OrderActivity;
import com.bridetra.coolreader.ui.PromptActivity;
import com.bridetra.coolreader.ui.StartActivity;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BuyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reader (BookView) driven from the start screen's read button, as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ReaderTest {

    /**
     * Kept so relaunch() can pause, stop and destroy the start screen that open() launched.
     */
    private ActivityController<StartActivity> start;
    /**
     * Replaced by each show(); relaunch() and several tests drive its lifecycle directly.
     */
    private ActivityController<BookView> controller;
    private BookView reader;
    /**
     * Drawing size used by settle(), draw() and the pixel checks; a test that turns the device
     * swaps these to 800 by 480.
     */
    private int width = 480;
    private int height = 800;

    @Before
    public void setUp() {
        AppHost.reset();
    }

    /** Launches the app, presses the read button and taps the first-open guide away. */
    private void open() throws Exception {
        start = AppHost.start();
        start.get().findViewById(R.id.btn_reader).performClick();
        show(shadowOf(start.get()).getNextStartedActivity());
        // The guide image only covers a first open; tapping the centre when it is absent would
        // open the menu instead, hence the check.
        if (reader.guideImage != null && reader.guideImage.isShown()) {
            // A centre tap at 240,400 dismisses the guide; on a 480 by 800 screen that is the
            // exact middle.
            tap(240, 400);
        }
    }

    private void show(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(BookView.class, intent).setup();
        reader = controller.get();
        // settle() runs before returning, so callers see a page that has loaded and finished its
        // flip.
        settle();
    }

    /**
     * Leaves the reader and the start screen and launches the app again, as after a restart; a
     * non-null order stands for a session that left the reader at the start of that chapter.
     */
    private void relaunch(String order) throws Exception {
        // The reader is torn down before the start screen; pausing the reader is what stores the
        // position that positionSavedOnPauseReopensOnNextLaunch reads back.
        controller.pause().stop().destroy();
        start.pause().stop().destroy();
        if (order != null) {
            // getRecord's result is used directly, so a record for book 100001 must already exist,
            // which the open() before any relaunch ensures.
            ReadPosition rp = DaoManager.getRecordDao().getRecord("100001");
            rp.setChapterOrder(order);
            // Position 0:0:0:0 with the chapter order set above puts the saved session at the
            // first character of that chapter.
            rp.setPosition("0:0:0:0");
            DaoManager.getRecordDao().updateRecord(rp);
        }
        // The record written above has to survive this reset, since open() reads it to choose the
        // chapter shown.
        AppHost.reset();
        open();
    }

    /** Frames and main-looper time until the flip animation and any loading dialog are over. */
    private void settle() throws Exception {
        // At most 60 rounds: 6 seconds of looper time and about 1.2 seconds of real sleep; if
        // nothing settles, it returns without failing, and the next assertion reports the state.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each round draws a full frame at the current size, so code that runs in drawing
            // executes between looper steps.
            draw(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            Dialog d = ShadowDialog.getLatestDialog();
            // i > 2 forces at least three rounds before the checks count, so a scroller that has
            // not started yet is not taken as finished.
            if (i > 2 && reader.bookView.scroller.isFinished() && (d == null || !d.isShowing())) {
                return;
            }
            // Real time passes as well, for work that does not run on the main looper.
            Thread.sleep(20);
        }
    }

    private void draw(Bitmap screen) {
        View root = reader.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(new Canvas(screen));
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and event time are equal, and the meta state is 0; each event goes through the
        // activity so its touch handling sees it.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private void swipe(float fromX, float toX) throws Exception {
        touch(MotionEvent.ACTION_DOWN, fromX, 400);
        // One midpoint move at y 400 makes a drag; swipe(400, 100) drags leftward and swipe(100,
        // 400) drags rightward.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400);
        touch(MotionEvent.ACTION_UP, toX, 400);
        settle();
    }

    private void toChapterEnd() throws Exception {
        // Up to five right-edge taps until the footer reads 100.0%; after five it stops without
        // failing.
        for (int i = 0; i < 5 && !footer().endsWith("100.0%"); i++) {
            tap(450, 400);
        }
    }

    private void key(int code) throws Exception {
        // Both down and up go through the decor view, so handlers that act on either edge of the
        // key press run.
        reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    /** Chapter name and percent of the footer. */
    private String footer() {
        // Joined with a space, for example "第1章 小满 0.0%".
        return reader.getPageNumberText().getText() + " " + reader.getProgressText().getText();
    }

    /** Opens the menu by a tap in the centre and picks the grid item at pos. */
    private void menu(int pos) throws Exception {
        if (reader.isAnyPanelShown()) {
            // A single tap cannot open the menu while another panel is up, so the panel is closed
            // first.
            tap(240, 400); // a tap first closes the open panel
        }
        tap(240, 400);
        assertTrue(reader.popupMenu.isShowing());
        GridView grid = reader.popupMenu.getContentView().findViewById(R.id.popup_grid);
        // A fresh view from the adapter is passed, with the position used as both position and id,
        // so the grid's item click listener runs as for a touch.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        settle();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the reader's settings are read from the same READER_SETTINGS
        // file it writes.
        return reader.getSharedPreferences("READER_SETTINGS", 0);
    }

    private int pagePixel() {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        reader.bookView.draw(new Canvas(page));
        // Samples the middle of the page 40 pixels above its bottom edge; tests compare this
        // colour across theme changes.
        return page.getPixel(width / 2, height - 40);
    }

    /** Asserts that text is drawn on the page and none below it, where the footer begins. */
    private void assertTextWithinPage() {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        reader.bookView.draw(new Canvas(page));
        int[] footer = new int[2];
        reader.findViewById(R.id.footerLayout).getLocationInWindow(footer);
        // bottom ends as the lowest row holding a dark pixel (luminance below 0.3); the rightmost
        // 40 columns are skipped.
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width - 40; x++) {
                if (Color.luminance(page.getPixel(x, y)) < 0.3f) {
                    bottom = y;
                }
            }
        }
        // On 800 rows the text must reach below row 400 and stay above the footer's top, which
        // getLocationInWindow reports in window coordinates.
        assertTrue("text bottom " + bottom, bottom > height / 2 && bottom < footer[1]);
    }

    @Test
    public void readButtonOpensFirstChapterWithFooter() throws Exception {
        open();
        assertEquals("第1章 小满 0.0%", footer());
        assertTrue(reader.getTitleTextView().getText().toString().matches("\\d\\d:\\d\\d"));
        // The first read position's content holds the opening text of chapter 1, showing the
        // chapter file was loaded.
        assertTrue(BookViewController.getInstance().document.getReadPosition(0).getContent().contains("青石镇"));
        assertTextWithinPage();
        // Level 90 over scale 200 is 45 percent, which the test expects to select
        // ic_reader_stat_sys_battery_45.
        reader.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 200));
        settle();
        assertEquals(R.drawable.ic_reader_stat_sys_battery_45,
                shadowOf(reader.getProgressIcon().getBackground()).getCreatedFromResId());
    }

    @Test
    public void turnsPagesAndChapters() throws Exception {
        open();
        // A right-side tap turns forward; after one turn, chapter 1 already reports 100.0%.
        tap(450, 400);
        assertEquals("第1章 小满 100.0%", footer());
        swipe(400, 100);
        assertEquals("第2章 劈竹 100.0%", footer());
        // Volume up turns back, so from chapter 2 it returns to the end of chapter 1.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("第1章 小满 100.0%", footer());
        swipe(100, 400);
        assertEquals("第1章 小满 0.0%", footer());
        // A left tap on the first page shows a toast and finishes the reader.
        tap(30, 400);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        // Chapter 31 is the first of the second zip: nothing extracts it before the turn.
        relaunch("30");
        File next = new File(BookManager.bookstorePath + "100001/31.txt");
        assertFalse(next.exists());
        toChapterEnd();
        // The dialog seen before the key press is kept, so assertNotSame proves a new CommonDialog
        // appeared during the turn.
        Dialog before = ShadowDialog.getLatestDialog();
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(next.exists());
        assertTrue(footer().startsWith("第31章"));
    }

    @Test
    public void lockedChapterOpensPurchaseUntilBought() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator is set before opening; with this code the locked chapter leads to
        // PromptActivity, and with the code set later it leads to OrderActivity.
        shadowOf(tm).setSimOperator("46020");
        open();
        // open() comes first because relaunch() needs live controllers and an existing record.
        relaunch("50");
        assertTrue(footer().startsWith("第50章"));
        tap(450, 400);
        // Chapter 51 is locked, so the forward tap leaves the footer on chapter 50 and starts
        // PromptActivity for a result.
        assertTrue(footer().startsWith("第50章"));
        assertEquals(PromptActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(tm).setSimOperator("46000");
        relaunch(null);
        tap(450, 400);
        Intent order = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is told which chapter to buy through the "current chapter" extra, here
        // 51.
        assertEquals(51, order.getIntExtra("current chapter", 0));
        // After BuyUtil.sendStat(51, 60) the same forward tap reaches chapter 51.
        BuyUtil.sendStat(51, 60);
        tap(450, 400);
        assertTrue(footer().startsWith("第51章"));
        relaunch("60");
        toChapterEnd();
        tap(450, 400);
        // At the end of the last chapter, chapter 60, a forward tap toasts and starts
        // PromptActivity.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(PromptActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void menuSettingsTakeEffectAndAreSaved() throws Exception {
        open();
        // The day-theme pixel is the baseline that later theme changes are compared against.
        int day = pagePixel();
        menu(1);
        // Grid item 1 toggles between night and day and stores the choice under
        // theme_day_or_night.
        assertEquals("night", prefs().getString("theme_day_or_night", ""));
        assertNotEquals(day, pagePixel());
        menu(1);
        assertEquals("day", prefs().getString("theme_day_or_night", ""));
        assertEquals(day, pagePixel());

        menu(2);
        View larger = reader.fontPanel.findViewById(R.id.fontLarger);
        String firstLines = BookViewController.getInstance().document.getReadPosition(0).getContent();
        larger.performClick();
        settle();
        // One click on fontLarger stores 20 and reflows the text, so the first page's content
        // changes.
        assertEquals(20, prefs().getInt("font_size_key", 0));
        assertNotEquals(firstLines, BookViewController.getInstance().document.getReadPosition(0).getContent());
        // Clicking goes on until the button disables itself at the largest size; settle() runs
        // once afterwards.
        while (larger.isEnabled()) {
            larger.performClick();
        }
        settle();
        assertEquals(ViewConfigure.getInstance().getTextStyle().fontFamilies.getMaxSize(), prefs().getInt("font_size_key", 0));
        // At the largest size only fontSmaller stays enabled, and the enlarged text must still fit
        // above the footer.
        assertTrue(reader.fontPanel.findViewById(R.id.fontSmaller).isEnabled());
        assertTextWithinPage();

        menu(4);
        SeekBar light = reader.brightnessLayout.findViewById(R.id.brightnessbar);
        light.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly;
        // progress 80 becomes screenBrightness 0.8 and is stored as 80.
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(80, prefs().getInt("pageturn_brightness", 0));

        menu(5);
        View nextArrow = reader.zoomLayout.findViewById(R.id.btnZoomIn);
        // The arrow button reacts to raw touch events, so a down and an up are sent at 5,5 inside
        // it.
        nextArrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        nextArrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertNotEquals("0:0:0:0", BookViewController.getInstance().document.getPosition());
        // Setting the zoom bar to 0 and ending the drag jumps back to the chapter's start, 0.0% in
        // the footer.
        reader.zoomSeekBar.setProgress(0);
        shadowOf(reader.zoomSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(reader.zoomSeekBar);
        settle();
        assertEquals("第1章 小满 0.0%", footer());

        menu(6);
        reader.flipPanel.findViewById(R.id.flipThird).performClick();
        // flipThird is stored as 2 in flip_animation; with it, a tap turns the page at once.
        assertEquals(2, prefs().getInt("flip_animation", 0));
        touch(MotionEvent.ACTION_DOWN, 450, 400);
        touch(MotionEvent.ACTION_UP, 450, 400);
        draw(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Only one frame is drawn and no settle() runs, yet the scroller has finished and the
        // position has moved, which shows this mode turns without animation.
        assertTrue(reader.bookView.scroller.isFinished());
        assertNotEquals("0:0:0:0", BookViewController.getInstance().document.getPosition());

        // Slide flips, back and forth, each with a frame drawn on a canvas of its own.
        menu(6);
        reader.flipPanel.findViewById(R.id.flipSecond).performClick();
        String page = footer();
        // A left tap then a right tap, one back and one forward, leave the same page, so the
        // footer is unchanged.
        for (int x : new int[] {30, 450}) {
            touch(MotionEvent.ACTION_DOWN, x, 400);
            touch(MotionEvent.ACTION_UP, x, 400);
            // pagePixel() draws the page onto its own bitmap while the slide is still running.
            pagePixel();
            settle();
        }
        assertEquals(page, footer());

        menu(7);
        reader.themePanel.findViewById(R.id.imgTheme02).performClick();
        settle();
        // The second theme image stores style02 and changes the sampled page colour from the day
        // baseline.
        assertEquals("style02", prefs().getString("theme_day_index_key", ""));
        assertNotEquals(day, pagePixel());

        menu(3);
        // Grid item 3 requests landscape and stores screen_is_landscape as true.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertTrue(prefs().getBoolean("screen_is_landscape", false));
        RuntimeEnvironment.setQualifiers("+land"); // the device turns
        // The qualifiers alone do not reach the activity; the configuration change passes the new
        // configuration to the controller.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        width = 800;
        height = 480;
        // After width and height are swapped, a page turn makes the reader lay out and draw at 800
        // by 480 before the text check.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTextWithinPage();
    }

    @Test
    public void bookmarkToggleFollowsThePage() throws Exception {
        open();
        tap(240, 400);
        // The bookmark toggle lives in the popup menu; its drawable shows whether the current page
        // is marked.
        ImageView mark = reader.popupMenu.getContentView().findViewById(R.id.night_model_imag);
        assertEquals(R.drawable.ic_reader_concent_addmarks, shadowOf(mark.getDrawable()).getCreatedFromResId());
        mark.performClick();
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        // Adding stores one record for book 100001; deleting brings the count back to 0.
        assertEquals(1, DaoManager.getRecordDao().findByBookId("100001").size());
        tap(240, 400);
        // Reopening the menu on the same page switches the icon to the delete form, so the icon
        // follows the page's mark.
        assertEquals(R.drawable.ic_reader_concent_deletemark, shadowOf(mark.getDrawable()).getCreatedFromResId());
        mark.performClick();
        assertEquals("书签已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DaoManager.getRecordDao().findByBookId("100001").size());
        tap(240, 400);
        assertEquals(R.drawable.ic_reader_concent_addmarks, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void positionSavedOnPauseReopensOnNextLaunch() throws Exception {
        open();
        tap(450, 400);
        // One forward tap moves the position away from 0:0:0:0; relaunch(null) then keeps the
        // record the pause wrote.
        String position = BookViewController.getInstance().document.getPosition();
        assertNotEquals("0:0:0:0", position);
        relaunch(null);
        assertEquals("第1章 小满 100.0%", footer());
        assertEquals(position, BookViewController.getInstance().document.getPosition());
    }

    @Test
    public void backReturnsToStartScreen() throws Exception {
        open();
        tap(240, 400);
        // The menu is open while the screen goes to the back and returns.
        controller.pause().stop(); // the screen goes to the back with the menu open, then returns
        controller.restart().resume();
        settle();
        // After stop and restart, exactly one receiver is registered for the return.main action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.bridetra.coolreader.return.main")).size());
        tap(240, 400);
        // The first back press only closes the menu; the second finishes the reader and leaves the
        // start screen running.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(reader.popupMenu.isShowing());
        assertFalse(reader.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(reader.isFinishing());
        assertFalse(start.get().isFinishing());
    }

    @Test
    public void viewIntentImportsLocalTxtOnce() throws Exception {
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "渡口 全本.txt");
        // The file is GBK encoded; the file name without .txt, space included, becomes the
        // footer's title.
        Files.write(txt.toPath(), "本地的书\n第一行文字。\n".getBytes("GBK"));
        show(new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt)));
        // The short text fits on one page, so the footer already reads 100.0%.
        assertEquals("渡口 全本 100.0%", footer());
        assertTrue(BookViewController.getInstance().document.getReadPosition(0).getContent().contains("第一行文字"));
        String bookId = BookViewController.getInstance().book.getBookId();
        key(KeyEvent.KEYCODE_BACK);
        controller.pause().stop().destroy();
        show(new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt)));
        // Opening the same file a second time gives the same book id, so the import happens once.
        assertEquals(bookId, BookViewController.getInstance().book.getBookId());
        assertEquals("渡口 全本 100.0%", footer());
    }

    /** The text of the page on screen, all its lines. */
    private static String pageText() {
        // The document's pager is a private field read by reflection; its lines are the text drawn
        // on screen.
        BookPager pager = ReflectionHelpers.getField(BookViewController.getInstance().document, "pager");
        return String.join("", pager.getLines());
    }

    /** Paragraphs that end in blanks and go on over a page break lose no character. */
    @Test
    public void localBookPagesKeepEveryCharacter() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            // Each of the 30 paragraphs ends in two spaces and a newline, so page breaks fall
            // inside paragraphs that have trailing blanks.
            text.append("第").append(i).append("段。河水从西边的山里流出来，绕着镇子转了半个圈，又向东流去。  \n");
        }
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "河.txt");
        Files.write(txt.toPath(), text.toString().getBytes("UTF-8"));
        show(new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt)));
        List<String> pages = new ArrayList<>();
        pages.add(pageText());
        while (!footer().endsWith("100.0%")) {
            tap(450, 400);
            pages.add(pageText());
        }
        // All whitespace is stripped on both sides, so any dropped or repeated character across a
        // page break makes the texts differ.
        assertEquals(text.toString().replaceAll("\\s", ""), String.join("", pages).replaceAll("\\s", ""));
    }

    @Test
    public void charsetDetectorTellsEncodingsApart() throws Exception {
        String text = "青石镇在河的北岸，镇上最老的铺子是沈记灯笼铺。十四岁的林小满在铺子里当学徒。\n";
        String[] names = {"UTF-8", "GBK", "UTF-16LE", "UTF-16BE"};
        for (String name : names) {
            // Only the first 128 bytes are handed to the detector; shorter encodings leave zero
            // padding at the end, and longer ones are cut, possibly inside a character.
            byte[] head = new byte[128];
            byte[] bytes = text.getBytes(name);
            System.arraycopy(bytes, 0, head, 0, Math.min(128, bytes.length));
            // detect returns an index into CharsetTable.NAMES, and the name found must equal the
            // one used to encode.
            assertEquals(name, CharsetTable.NAMES[new CharsetDetector().detect(head)]);
        }
    }
}
