package com.bridetra.coolreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.bridetra.coolreader.ui.StartActivity;
import com.bridetra.coolreader.util.BookManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BookServer;

/**
 * What the host gives the app in tests: a Wi-Fi network, the book server stand-in behind the HTTP proxy
 * setting, and time on the main looper while the app's own threads work.
 */
public final class AppHost {

    private static int serverPort;

    private AppHost() {
    }

    /**
     * Forgets the app's singletons: Robolectric keeps static fields from test to test, while each test has a
     * new Application, data folder and main looper. Call it first in each test's @Before. The worker thread and
     * its queue stay, one per JVM as one per process on a device: a new worker beside the old one would share
     * the queue's list under another lock.
     */
    public static void reset() {
        for (String name : new String[] {"util.BookManager", "bookdb.DaoManager", "util.BookZipExtractor",
                "util.BuyUtil", "util.DownloadUtil", "ui.OrderManager", "reader.ui.BookViewController",
                "reader.ui.ViewConfigure", "reader.ui.TextPainter", "reader.model.ReadEventDispatcher",
                "download.LoaderManager", "net.HttpClient", "parser.ServiceLocator"}) {
            try {
                ReflectionHelpers.setStaticField(Class.forName("com.bridetra.coolreader." + name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ReflectionHelpers.setStaticField(com.bridetra.coolreader.download.PriceHelper.class, "chapterInfoCache", null);
        BookManager.getInstance(); // made on the main thread, as ReaderApplication.onCreate does
    }

    /** A connected Wi-Fi network, as a device reports it (Robolectric's default has no type name). */
    public static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Starts the stand-in server once per JVM and points the proxy setting at it; returns its port. */
    public static synchronized int server() throws Exception {
        if (serverPort == 0) {
            serverPort = ((InetSocketAddress) BookServer.start(0, new File("stubs/server/data")).getAddress()).getPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(serverPort));
        return serverPort;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds or about 10 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Launches the start screen and waits for its button panel. */
    public static ActivityController<StartActivity> start() throws Exception {
        wifi();
        server();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        View panel = controller.get().findViewById(R.id.view_opts);
        idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        return controller;
    }
}
