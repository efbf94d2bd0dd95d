/*
 * Checks how the push receiver declared in the manifest turns a push message into a notification.
 * push() builds the message intent with a JSON payload of a tag and a url, resolves the receiver
 * through the package manager, and instantiates it by reflection. It then calls onReceive directly
 * and returns the shadow notification manager for inspection. Tag 105 posts a notification under
 * the app_name resource id; its text and tap target change once a book info file sits on external
 * storage and the client is installed. Tag 104 posts nothing.
 */
package com.bridetra.coolreader.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Delivers what the push service sends to the receiver the manifest names (Robolectric routes no
     * implicit broadcast to manifest receivers here), and returns the notifications posted.
     */
    private ShadowNotificationManager push(String tag) throws Exception {
        // The tag is pasted into the JSON unescaped, so it must contain no quote or backslash.
        Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
                "{\"tag\":\"" + tag + "\",\"url\":\"http://api.bookclient.example/client/coolreader.apk\"}");
        // Only the first receiver that matches the action is used; if the manifest declares none,
        // get(0) throws and the test fails here.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(message, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app, message);
        // Posted notifications are read through the shadow of the system NotificationManager, so
        // the caller can look them up by id or count them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void bookNoticeOpensLinkOrClient() throws Exception {
        // The receiver posts under the id R.string.app_name, so that resource id is the key to
        // look it up.
        Notification finished = push("105").getNotification(R.string.app_name);
        assertEquals("安装星河阅读客户端，看更多和《青石镇灯笼记》同类的原创好书！", finished.tickerText.toString());
        // getSavedIntent unwraps the PendingIntent; with no book info file yet, a tap only views
        // the url from the payload.
        Intent tap = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://api.bookclient.example/client/coolreader.apk", tap.getDataString());

        // the book info kept on external storage says the book goes on, and the client is there
        File info = new File(Environment.getExternalStorageDirectory(), ".onebook/coolreader/book/bookinfo.txt");
        // The directory chain is created first, because Files.write does not create missing parent
        // directories.
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), "{\"bookid\":\"100001\",\"bookname\":\"青石镇灯笼记\",\"bookstatus\":0}"
                .getBytes(StandardCharsets.UTF_8));
        // Clients.install returns the component that the second notification's tap must open,
        // compared below.
        ComponentName splash = Clients.install(app);
        // The same tag is pushed again after the file and the client exist; the notification with
        // the same id is read back with a new ticker and target.
        Notification ongoing = push("105").getNotification(R.string.app_name);
        assertEquals("《青石镇灯笼记》还没完结哦，最新精彩故事，尽在星河阅读客户端！", ongoing.tickerText.toString());
        assertEquals(splash, shadowOf(ongoing.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void otherTagsPostNothing() throws Exception {
        // Tag 104 leaves the notification manager empty, so size() is 0.
        assertEquals(0, push("104").size());
    }
}
