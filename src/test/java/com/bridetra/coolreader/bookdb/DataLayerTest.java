package com.bridetra.coolreader.bookdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BuyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chapter lock (trial split, paid range) and the reading-position records. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static final String BOOK = "100001";

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void trialSplitLocksAfterFiftyAndPaidRangeUnlocks() {
        BookManager.getInstance().startPreStore(null);
        BookmarkDao2 chapters = DaoManager.getBookmarkDao();
        int first = chapters.countChapters(1, BOOK);
        chapters.sendStat(first, first + 59, 1);
        chapters.clear(first);
        assertEquals(0, chapters.findChapter(1, BOOK).getPayState());
        assertEquals(0, chapters.findChapter(50, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(51, BOOK).getPayState());
        BuyUtil.sendStat(first + 50, first + 54);
        assertEquals(0, chapters.findChapter(51, BOOK).getPayState());
        assertEquals(0, chapters.findChapter(55, BOOK).getPayState());
        assertEquals(1, chapters.findChapter(56, BOOK).getPayState());
    }

    @Test
    public void recordsInsertedUpdatedAndFoundByBookId() {
        RecordDao records = DaoManager.getRecordDao();
        records.insert(position("3", 0));
        ReadPosition last = records.getRecord(BOOK);
        assertEquals("3", last.getParagraphId());
        last.setParagraphId("4");
        records.updateRecord(last);
        assertEquals("4", records.getRecord(BOOK).getParagraphId());
        records.insert(position("7", 1));
        List<?> marks = records.findByBookId(BOOK);
        assertEquals(1, marks.size());
        assertEquals("7", ((ReadPosition) marks.get(0)).getParagraphId());
        assertNull(records.getRecord("100002"));
    }

    @Test
    public void bookTimeAndChapterLinksReadBackAsWritten() {
        long before = System.currentTimeMillis();
        BookManager.getInstance().startPreStore(null);
        assertTrue(DaoManager.getBookDao().getBook(BOOK).getUpdateTime() >= before);
        BookmarkDao2 chapters = DaoManager.getBookmarkDao();
        BookEntity fifth = chapters.findChapter(5, BOOK);
        fifth.setSequence(3);
        fifth.setSortOrder(7);
        chapters.updateChapter(fifth);
        fifth = chapters.findChapter(5, BOOK);
        assertEquals(BOOK, fifth.getBookId());
        assertEquals(3, fifth.getSequence());
        assertEquals(7, fifth.getSortOrder());
        assertEquals(5, chapters.findChapter(6, BOOK).getSequence());
    }

    @Test
    public void bookmarkTableOfAnOlderVersionKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("bookmark.db");
        SQLiteDatabase old = context.openOrCreateDatabase("bookmark.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, position TEXT not null,"
                + " content TEXT, percentage TEXT not null, bookid TEXT not null, chapterorder INTEGER not null,"
                + " type INTEGER not null, createdate LONG not null)");
        old.execSQL("insert into bookmark (position, content, percentage, bookid, chapterorder, type, createdate)"
                + " values ('0', '第2章', '0.0', ?, 2, 0, 0)", new Object[] {BOOK});
        old.setVersion(3);
        old.close();
        RecordDao records = DaoManager.getRecordDao();
        assertEquals("2", records.getRecord(BOOK).getParagraphId());
        assertTrue(records.insert(position("3", 1)) > 0);
    }

    private static ReadPosition position(String order, int type) {
        ReadPosition position = new ReadPosition();
        position.setBookId(BOOK);
        position.setChapterOrder(order);
        position.setPageIndex(type);
        position.setPosition("0");
        position.setPercent("0.0");
        position.setChapterTitle("第" + order + "章");
        return position;
    }
}
