/*
 * Drives the end-of-book recommendation screen under Robolectric. The start screen's read button
 * opens the reader, and the test sends the broadcast the reader's page view sends past the last
 * chapter. PromptActivity is then built from the intent that Clients.startedForResult makes from
 * the reader and request code 137. The test waits for the recommended list to fill, lays the
 * window out so rows exist, and checks the first row's text and its icon through cache and decode.
 * Last, it checks that the buy button opens the client download link.
 */
package com.bridetra.coolreader.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.ui.PromptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test starts from AppHost.reset, so rows, files and singletons it checks come from
        // its own launch.
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void endOfBookListsRecommendedBooks() throws Exception {
        Activity start = AppHost.start().get();
        start.findViewById(R.id.btn_reader).performClick();
        // The reader is built from the exact intent the start screen started; setup() takes it
        // through create, start and resume.
        BookView reader = Robolectric.buildActivity(BookView.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // what the reader's page view sends past the last chapter
        app.sendBroadcast(new Intent("com.bridetra.coolreader.enter.prompt"));
        // Idling the main looper delivers the broadcast to its receivers before the prompt screen
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class,
                Clients.startedForResult(reader, 137)).setup().get();
        ListView list = prompt.findViewById(R.id.prompt_listview);
        // The list fills asynchronously, so the test polls until the adapter holds exactly three
        // books rather than checking once.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 3));
        View root = prompt.getWindow().getDecorView();
        // A ListView creates its row views only during layout; without measure and layout at
        // 480x800, getChildAt(0) would have no row to inspect.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("山城旧事", ((TextView) first.findViewById(R.id.item_book_name)).getText().toString());
        assertEquals("林青禾", ((TextView) first.findViewById(R.id.item_book_auto_label)).getText().toString());
        String icon = "http://api.reader.example/books/100002/icon.jpg";
        // The icon URL must first get a cache path in the image cache DAO; only after that does
        // the row's ImageView get a decoded BitmapDrawable, so the two waits run in this order.
        assertTrue(AppHost.idleUntil(() -> DaoManager.getImageCacheDao().getCachePath(icon) != null));
        ImageView image = first.findViewById(R.id.item_book_icon);
        assertTrue(AppHost.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));

        // Earlier starts, such as the reader's, are cleared so that the activity peeked after the
        // click can only be the one the buy button started.
        shadowOf(app).clearNextStartedActivities();
        prompt.findViewById(R.id.buy_button_id).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("http://api.bookclient.example/client/coolreader.apk",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
