/*
 * Checks the start activity across first and later launches, each test beginning with
 * AppHost.reset and AppHost.start. A first launch installs the bundled book as a book row, 60
 * chapter rows with pay states, and chapter text files. A later launch reuses that install but
 * writes back a deleted chapter file, while bookinfo.txt stays deleted. The book dialog fetches
 * the client link over the network and updates its text when the client package is added. The back
 * view finishes the screen, and launching reports the device id with the book id to a local stub
 * server.
 */
package com.bridetra.coolreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.DeviceIdHelper;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.ChapterStore;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start screen: first and later launch, the book dialog and client link, exit, activation. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Id of the bundled book, used for DAO queries and as the folder name under
     * BookManager.bookstorePath.
     */
    private static final String BOOK = "100001";

    @Before
    public void setUp() {
        AppHost.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean panelShown(StartActivity activity) {
        // The panel with the book's details counts as shown when view_opts is VISIBLE.
        return activity.findViewById(R.id.view_opts).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstLaunchInstallsBundledBook() throws Exception {
        StartActivity activity = AppHost.start().get();
        assertTrue(panelShown(activity));
        View root = activity.getWindow().getDecorView();
        assertEquals("青石镇灯笼记", text(root, R.id.book_name));
        assertEquals("南溪 著", text(root, R.id.book_author));
        // Genre and word count are joined by a tab.
        assertEquals("古风\t3万字", text(root, R.id.book_info));
        // The bundled book is the first row when books are sorted by Constants.bookSortType.
        assertEquals(BOOK, ((LocalBook) DaoManager.getBookDao().queryBooks(Constants.bookSortType).get(0)).getBookId());
        ChapterStore chapters = DaoManager.getChapterDao();
        assertEquals(60, chapters.queryChapters(BOOK).size());
        // Chapters 1 and 50 have pay state 0 and chapters 51 and 60 have 1; only the ends of each
        // range are checked.
        assertEquals(0, chapters.findChapter(1, BOOK).getPayState());
        assertEquals(0, chapters.findChapter(50, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(51, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(60, BOOK).getPayState());
        File first = new File(BookManager.bookstorePath + BOOK + "/1.txt");
        // The first chapter file is UTF-8 and begins with its chapter title.
        assertTrue(new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8).startsWith("第1章 小满"));
    }

    @Test
    public void laterLaunchShowsPanelWithoutReinstalling() throws Exception {
        // The first launch installs the book; after it is destroyed, bookinfo.txt is deleted to
        // tell a reinstall apart.
        AppHost.start().pause().stop().destroy();
        File installed = new File(BookManager.bookstorePath + BOOK + "/bookinfo.txt");
        assertTrue(installed.delete());
        assertTrue(panelShown(AppHost.start().get()));
        // The panel still shows, but bookinfo.txt is not written again, so a later launch does not
        // reinstall.
        assertFalse(installed.exists());
    }

    @Test
    public void laterLaunchRestoresMissingChapterFile() throws Exception {
        AppHost.start().pause().stop().destroy();
        File first = new File(BookManager.bookstorePath + BOOK + "/1.txt");
        // Unlike bookinfo.txt, a deleted chapter file is written back on the next launch.
        assertTrue(first.delete());
        assertTrue(panelShown(AppHost.start().get()));
        assertTrue(first.exists());
    }

    @Test
    public void autoBookmarkOnMissingChapterFallsBackToFirstChapter() throws Exception {
        AppHost.start();
        ReadPosition mark = new ReadPosition();
        mark.setBookId(BOOK);
        // The automatic bookmark (type 0) points at chapter 99, beyond the 60 chapters installed.
        mark.setChapterOrder("99");
        mark.setType(0);
        mark.setPosition("0");
        mark.setPercent("0.0");
        mark.setContent("第99章");
        DaoManager.getRecordDao().insert(mark);
        LocalBook book = (LocalBook) DaoManager.getBookDao().queryBooks(Constants.bookSortType).get(0);
        // initOneBook still succeeds, and getCurrentChapter().getAuthorName() reads "1", the first
        // chapter.
        assertTrue(BookManager.getInstance().initOneBook(book));
        assertEquals("1", ReaderApplication.getInstance().getCurrentChapter().getAuthorName());
    }

    @Test
    public void extendDialogAsksServerForClientLink() throws Exception {
        StartActivity activity = AppHost.start().get();
        activity.findViewById(R.id.btn_extend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("青石镇灯笼记", text(root, R.id.text_book_name));
        assertEquals("南溪 著", text(root, R.id.text_book_author));
        assertTrue(text(root, R.id.text_book_summary).startsWith("青石镇的少年林小满"));
        assertEquals("未安装阅读客户端，下载后可继续阅读：连载小说", text(root, R.id.info));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the continue button only shows a network error toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        root.findViewById(R.id.btn_continue).performClick();
        assertEquals("网络故障，请稍候重试", ShadowToast.getTextOfLatestToast());
        // AppHost.wifi gives the device a network again, so the second click reaches the server.
        AppHost.wifi();
        root.findViewById(R.id.btn_continue).performClick();
        ShadowApplication app = shadowOf(activity.getApplication());
        // The link comes back asynchronously, so the test polls until an activity start is
        // recorded.
        assertTrue(AppHost.idleUntil(() -> app.peekNextStartedActivity() != null));
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://api.bookclient.example/client/coolreader.apk", browser.getDataString());
    }

    @Test
    public void extendDialogTellsWhenClientGetsInstalled() throws Exception {
        StartActivity activity = AppHost.start().get();
        activity.findViewById(R.id.btn_extend).performClick();
        PackageInfo client = new PackageInfo();
        client.packageName = "com.bridetra.coolreader";
        // A package named com.bridetra.coolreader is added to the shadow package manager before
        // the PACKAGE_ADDED broadcast that names it.
        shadowOf(activity.getPackageManager()).installPackage(client);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bridetra.coolreader")));
        // Idling delivers the broadcast, after which the open dialog's info line reports the
        // client as installed.
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("已安装阅读客户端，可在客户端继续阅读：连载小说", text(root, R.id.info));
    }

    @Test
    public void exitViewClosesScreen() throws Exception {
        StartActivity activity = AppHost.start().get();
        activity.findViewById(R.id.common_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activationReachesServerWithUdidAndBookId() throws Exception {
        StartActivity activity = AppHost.start().get();
        // The expected fragment is the JSON pair of the device's unique id and the book id, for
        // example "id":"100001".
        String expected = "\"" + DeviceIdHelper.getUniqueId(activity) + "\":\"" + BOOK + "\"";
        URL activations = new URL("http://127.0.0.1:" + AppHost.server() + "/stub/activations");
        // The stub server on AppHost.server()'s port is polled until its activations list holds
        // that pair.
        assertTrue(AppHost.idleUntil(() -> {
            try (InputStream in = activations.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(expected);
            } catch (Exception e) {
                // A failed read is thrown as IllegalStateException, not counted as a false poll.
                throw new IllegalStateException(e);
            }
        }));
    }
}
