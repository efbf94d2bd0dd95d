/*
 * Robolectric tests of the data layer. They cover chapter pay states after the trial split and
 * after a paid range, reading records against bookmarks, book time and chapter fields, upgrading
 * an older bookmark database, the cache of extracted chapter files, and unzipping without leaving
 * file handles open. Each test first calls AppHost.reset, so it starts with fresh singletons.
 */
package com.bridetra.coolreader.bookdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.download.PriceHelper;
import com.bridetra.coolreader.download.ZipUtil;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BookZipExtractor;
import com.bridetra.coolreader.util.BuyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The chapter lock (trial split, paid range), the reading-position records and the book files. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Id of the book that startPreStore loads and that every test uses.
     */
    private static final String BOOK = "100001";

    @Before
    public void setUp() {
        // Resets the singletons before each test; Robolectric keeps static fields from one test to
        // the next.
        AppHost.reset();
    }

    @Test
    public void trialSplitLocksAfterFiftyAndPaidRangeUnlocks() {
        // Loads the book and its 60 chapters into the database; the null argument is passed as it
        // is.
        BookManager.getInstance().startPreStore(null);
        ChapterStore chapters = DaoManager.getChapterDao();
        // The assertions treat first as the value that matches chapter 1, so chapter n matches
        // first + n - 1.
        int first = chapters.countChapters(1, BOOK);
        // Locks chapters 1-60 (first to first + 59); clear(first) then opens the trial part.
        chapters.sendStat(first, first + 59, 1);
        chapters.clear(first);
        // After the split, chapters 1 and 50 are readable (pay state 0) and chapter 51 is the
        // first locked one.
        assertEquals(0, chapters.findChapter(1, BOOK).getPayState());
        assertEquals(0, chapters.findChapter(50, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(51, BOOK).getPayState());
        // Paying for first + 50 to first + 54 opens chapters 51-55, so chapter 56 stays locked.
        BuyUtil.sendStat(first + 50, first + 54);
        assertEquals(0, chapters.findChapter(51, BOOK).getPayState());
        assertEquals(0, chapters.findChapter(55, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(56, BOOK).getPayState());
    }

    @Test
    public void recordsInsertedUpdatedAndFoundByBookId() {
        RecordDao records = DaoManager.getRecordDao();
        // A type-0 record is the reading position that getRecord returns.
        records.insert(position("3", 0));
        ReadPosition last = records.getRecord(BOOK);
        assertEquals("3", last.getChapterOrder());
        last.setChapterOrder("4");
        records.updateRecord(last);
        assertEquals("4", records.getRecord(BOOK).getChapterOrder());
        // A type-1 record is a bookmark. findByBookId returns only this one, not the type-0
        // position, so the count is 1.
        records.insert(position("7", 1));
        List<?> marks = records.findByBookId(BOOK);
        assertEquals(1, marks.size());
        assertEquals("7", ((ReadPosition) marks.get(0)).getChapterOrder());
        // An unknown book id gives null, not an empty record.
        assertNull(records.getRecord("100002"));
    }

    @Test
    public void bookTimeAndChapterLinksReadBackAsWritten() {
        // Taken before preloading, so the stored update time must be this moment or later.
        long before = System.currentTimeMillis();
        BookManager.getInstance().startPreStore(null);
        assertTrue(DaoManager.getBookDao().getBook(BOOK).getUpdateTime() >= before);
        ChapterStore chapters = DaoManager.getChapterDao();
        BookEntity fifth = chapters.findChapter(5, BOOK);
        fifth.setSequence(3);
        fifth.setSortOrder(7);
        chapters.updateChapter(fifth);
        // Read back from the database, not from the object just updated.
        fifth = chapters.findChapter(5, BOOK);
        assertEquals(BOOK, fifth.getBookId());
        assertEquals(3, fifth.getSequence());
        assertEquals(7, fifth.getSortOrder());
        // Chapter 6's stored sequence is expected to be 5, unchanged by the edit to chapter 5.
        assertEquals(5, chapters.findChapter(6, BOOK).getSequence());
    }

    @Test
    public void bookmarkTableOfAnOlderVersionKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first means a database left over from another test cannot be opened instead.
        context.deleteDatabase("bookmark.db");
        SQLiteDatabase old = context.openOrCreateDatabase("bookmark.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, position TEXT not null,"
                + " content TEXT, percentage TEXT not null, bookid TEXT not null, chapterorder INTEGER not null,"
                + " type INTEGER not null, createdate LONG not null)");
        // One type-0 row for chapter 2; the record DAO must still find it after opening the old
        // file.
        old.execSQL("insert into bookmark (position, content, percentage, bookid, chapterorder, type, createdate)"
                + " values ('0', '第2章', '0.0', ?, 2, 0, 0)", new Object[] {BOOK});
        // Version 3 makes the DAO's helper take its upgrade path on open, rather than creating the
        // table.
        old.setVersion(3);
        old.close();
        RecordDao records = DaoManager.getRecordDao();
        assertEquals("2", records.getRecord(BOOK).getChapterOrder());
        // A positive id shows that the upgraded table still accepts new rows.
        assertTrue(records.insert(position("3", 1)) > 0);
    }

    @Test
    public void extractedChapterIsFoundInCacheNextTime() {
        BookManager.getInstance().startPreStore(null);
        String dir = BookManager.bookstorePath + BOOK;
        BookZipExtractor zips = BookZipExtractor.getInstance(RuntimeEnvironment.getApplication());
        // Returns 3 on the first call, which writes 5.txt from the book archive.
        assertEquals(3, zips.prepareChapterFile(BOOK, 0, "5.dat", dir));
        assertTrue(new File(dir, "5.txt").exists());
        // The second call finds 5.txt already present and returns 1, without extracting again.
        assertEquals(1, zips.prepareChapterFile(BOOK, 0, "5.dat", dir));
    }

    @Test
    public void downloadedZipWithFolderEntryUnzipsAndReadsWithoutOpenHandles() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), BOOK + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An explicit folder entry comes before the file inside it, so extraction must handle
            // a directory entry.
            out.putNextEntry(new ZipEntry("info/"));
            out.putNextEntry(new ZipEntry("info/bookinfo.txt"));
            out.write("{}".getBytes());
        }
        String dir = BookManager.bookstorePath + BOOK;
        ZipUtil.extract(zip, dir);
        // The archive must be closed after extraction; openHere checks the process's open
        // descriptors.
        assertFalse(openHere(zip));
        File info = new File(dir, "info/bookinfo.txt");
        assertEquals("{}", PriceHelper.readFileText(info.getPath()));
        // Reading the text must close its stream as well.
        assertFalse(openHere(info));
    }

    /** Whether this process still holds a file descriptor on the file. */
    private static boolean openHere(File file) throws IOException {
        // Each entry under /proc/self/fd is a link to a file this process holds open, so the check
        // works only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The canonical path is compared, so a file reached through a symbolic link still
                // matches its descriptor.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException e) { // closed while listed
            }
        }
        return false;
    }

    /**
     * Builds a record for the shared book with the given chapter order and type, at position 0 and
     * 0.0 percent. Its content names the chapter.
     */
    private static ReadPosition position(String order, int type) {
        ReadPosition position = new ReadPosition();
        position.setBookId(BOOK);
        position.setChapterOrder(order);
        position.setType(type);
        position.setPosition("0");
        position.setPercent("0.0");
        position.setContent("第" + order + "章");
        return position;
    }
}
