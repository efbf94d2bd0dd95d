/*
 * Drives the chapter-purchase flow through real activities under Robolectric. pick() sets the SIM
 * operator, opens the catalog from the start screen and taps a chapter. order() then takes the
 * order screen's intent from the catalog and builds OrderActivity from it. The tests click the
 * payment buttons and check the SMS sent, the toasts, the result codes and which chapters the
 * application's book marks as bought. billOf asks the test server for an order's bill status, and
 * a request to its pay path marks an order paid. This lets the tests wait for and change payment
 * state on the server side.
 */
package com.bridetra.coolreader.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.CatalogActivity;
import com.bridetra.coolreader.reader.a.PageAdapter;
import com.bridetra.coolreader.ui.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private Application app;
    /**
     * Set by pick(); telcomSentReportOpensBlock hands the order result back to it.
     */
    private CatalogActivity catalog;
    /**
     * Set by order() so a test can pass the same intent back with receiveResult.
     */
    private Intent orderIntent;

    @Before
    public void setUp() {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
        // Clearing the last SMS lets a null from getLastSentTextMessageParams mean that nothing
        // was sent in this test.
        sms().clearLastSentTextMessageParams();
    }

    /** Starts the app on a SIM of the given operator (MCC+MNC) and taps the locked chapter in the catalog. */
    private OrderActivity order(String sim, int chapter) throws Exception {
        pick(sim, chapter);
        // 136 is the request code the order screen is started with, here and from the reader;
        // startedForResult skips any other started activity.
        orderIntent = Clients.startedForResult(catalog, 136);
        return Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
    }

    /** Starts the app on a SIM of the given operator (MCC+MNC) and taps the chapter in the catalog. */
    private void pick(String sim, int chapter) throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(sim);
        // The SIM must be ready for an order to be sent; one test later sets it absent to make an
        // order fail.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Activity start = AppHost.start().get();
        start.findViewById(R.id.btn_cat).performClick();
        catalog = Robolectric.buildActivity(CatalogActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ListView list = catalog.findViewById(R.id.catalog_list);
        // The catalog fills its list later, so the click waits for at least one row; the wait's
        // result is asserted.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() > 0));
        // List positions start at zero: chapter 55 is position 54, the same index the catalog's
        // PageAdapter is later asked about.
        list.performItemClick(null, chapter - 1, 0);
    }

    /** The stand-in's bill status of an order: "1" unknown to the server, "2" recorded and unpaid. */
    static String billOf(String orderId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.server()
                    + "/singlebook/getorderstatus").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The request body carries tag "15" and the order id, and is sent as a POST
                // because output is enabled.
                out.write(("{\"tag\":\"15\",\"orderid\":\"" + orderId + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Keeps only the digits of the errorcode field, so a reply containing "errorcode":"2"
            // returns "2". A reply without that field comes back whole, and an exception comes
            // back as its text. Neither equals "2", so a caller waiting for "2" just keeps
            // polling.
            return reply.replaceAll(".*\"errorcode\":\"(\\d+)\".*", "$1");
        } catch (Exception e) {
            return e.toString();
        }
    }

    private ShadowSmsManager sms() {
        return shadowOf(android.telephony.SmsManager.getDefault());
    }

    private boolean bought(int chapter) {
        // Reads bought state from the application's book, not from the order screen.
        return ReaderApplication.getInstance().getBook().isChapterBought(chapter);
    }

    @Test
    public void showsBlockAndOperatorChannel() throws Exception {
        OrderActivity order = order("46001", 55);
        // chapters 51..60 end the 60-chapter book; a short last block joins the one before it
        assertEquals("第1章 - 第60章", ((TextView) order.findViewById(R.id.order_chapter_text_id)).getText().toString());
        // With this SIM only the unicom button is shown; the telcom and mobile buttons stay gone.
        assertEquals(View.VISIBLE, order.findViewById(R.id.unicomorder).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.telcomorder).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.order_button_id).getVisibility());
        order.findViewById(R.id.common_head_close_button_id).performClick();
        // Closing the screen reports 153 and finishes it.
        assertEquals(153, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());

        // Opened directly for chapter 50 rather than from the catalog. During setup the screen
        // finishes at once with the same 153, so that chapter asks for no order.
        Intent free = new Intent(app, OrderActivity.class).putExtra("current chapter", 50);
        OrderActivity freeOrder = Robolectric.buildActivity(OrderActivity.class, free).setup().get();
        assertEquals(153, shadowOf(freeOrder).getResultCode());
        assertTrue(freeOrder.isFinishing());
    }

    @Test
    public void mobileInstallsCashierThenPaymentAnswersUnpaid() throws Exception {
        OrderActivity order = order("46000", 55);
        View mobile = order.findViewById(R.id.order_button_id);
        mobile.performClick();
        // Without the cashier package, the first click starts an install of a package archive
        // whose file must already hold data.
        Intent install = shadowOf(order).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        PackageInfo cashier = new PackageInfo();
        cashier.packageName = "com.umpay.huafubao";
        // With the cashier package present, the second click takes the payment path instead of the
        // install.
        shadowOf(app.getPackageManager()).installPackage(cashier);
        mobile.performClick();
        // The count is taken after the second click, so the final check proves the third click
        // toasts exactly once more.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("没有安装话付宝支付服务", ShadowToast.getTextOfLatestToast());
        // The order id is kept in the order.dat preferences under "current order".
        String orderId = app.getSharedPreferences("order.dat", 0).getString("current order", "");
        // Waits until the server has recorded that order as unpaid.
        assertTrue(AppHost.idleUntil(() -> "2".equals(billOf(orderId))));
        mobile.performClick(); // usable again after the failure
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(bought(55));
    }

    /** Draws the reader's frames for a while, as the screen does. */
    private static void frames(BookView reader) throws Exception {
        View root = reader.getWindow().getDecorView();
        // Thirty rounds of 100 ms move the looper clock 3 s, running delayed posts between draws.
        // Each draw goes into a bitmap the size of the decor view.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Taps the right edge of the reader's page. */
    private static void turnPage(BookView reader) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and point, so the reader sees a tap with no movement;
        // frames() then lets the turn finish.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 200, 0));
        frames(reader);
    }

    @Test
    public void unconfirmedUnicomSmsOrderChecksItsBillUntilPaid() throws Exception {
        // Chapter 50 is free, so the catalog starts the reader with request code 300 instead of
        // the order screen.
        pick("46001", 50);
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        BookView reader = Robolectric.buildActivity(BookView.class, Clients.startedForResult(catalog, 300)).setup().get();
        frames(reader);
        // Turns at most five pages, stopping once the reader has started an activity for a result.
        for (int i = 0; i < 5 && shadowOf(reader).peekNextStartedActivityForResult() == null; i++) {
            turnPage(reader);
        }
        Intent orderIntent = Clients.startedForResult(reader, 136);
        // Turning past chapter 50 asks for an order of chapter 51.
        assertEquals(51, orderIntent.getIntExtra("current chapter", 0));
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
        View unicom = order.findViewById(R.id.unicomorder);
        unicom.performClick();
        assertTrue(AppHost.idleUntil(() -> sms().getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("10600000001", sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("4#HJ86#"));
        // no send report arrives: BuyUtil waits 15 s (real time) before it gives up
        BooleanSupplier failed = () -> "订购失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast());
        // Two waits joined by || give the failure toast up to twice idleUntil's own limit; the
        // second wait runs only if the first returns false.
        assertTrue(AppHost.idleUntil(failed) || AppHost.idleUntil(failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bought(51));
        // the next tap asks for the bill of that order instead of sending another; the stand-in answers unpaid
        sms().clearLastSentTextMessageParams();
        unicom.performClick();
        assertTrue(AppHost.idleUntil(() -> "账单状态查询失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(sms().getLastSentTextMessageParams());
        assertFalse(bought(51));
        // then the tap orders again; without a SIM that fails at once
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Read before the tap so the check below can show that a new order id was stored.
        String first = app.getSharedPreferences("order.dat", 0).getString("current order", "");
        unicom.performClick();
        assertTrue(AppHost.idleUntil(failed));
        String orderId = app.getSharedPreferences("order.dat", 0).getString("current order", "");
        assertNotEquals(first, orderId);
        // the bill of the remembered order is paid: the tap unlocks the block
        assertTrue(AppHost.idleUntil(() -> "2".equals(billOf(orderId))));
        // Opening and closing the stream is enough to send the GET that marks the order paid.
        new URL("http://127.0.0.1:" + AppHost.server() + "/stub/pay?orderid=" + orderId).openStream().close();
        unicom.performClick();
        assertTrue(AppHost.idleUntil(order::isFinishing));
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
        // A paid bill finishes the screen with 145, and the whole block from 51 to 60 becomes
        // bought.
        assertEquals(145, shadowOf(order).getResultCode());
        assertTrue(bought(51) && bought(60));
        // Robolectric does not deliver the result by itself, so it is handed to the reader before
        // the page turn that must show chapter 51.
        shadowOf(reader).receiveResult(orderIntent, 145, null);
        turnPage(reader);
        assertTrue(reader.getPageNumberText().getText().toString().startsWith("第51章"));
    }

    @Test
    public void telcomSentReportOpensBlock() throws Exception {
        OrderActivity order = order("46003", 55);
        order.findViewById(R.id.telcomorder).performClick();
        assertTrue(AppHost.idleUntil(() -> sms().getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("10600000002", sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("130#HJ46#BD"));
        assertFalse(bought(55));
        // Sending the SMS's sent intent with RESULT_OK plays the send report; before this, nothing
        // was bought.
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        assertTrue(AppHost.idleUntil(order::isFinishing));
        assertEquals(145, shadowOf(order).getResultCode());
        assertTrue(bought(55) && bought(60));
        // Once the catalog gets 145, its adapter must come to mark position 54, chapter 55,
        // available.
        shadowOf(catalog).receiveResult(orderIntent, 145, null);
        PageAdapter chapters = (PageAdapter) ((ListView) catalog.findViewById(R.id.catalog_list)).getAdapter();
        assertTrue(AppHost.idleUntil(() -> chapters.isAvailable(54)));
    }

    @Test
    public void clientButtonOpensClientLinkWhenMissing() throws Exception {
        OrderActivity order = order("46001", 55);
        order.findViewById(R.id.buy_button_id).performClick();
        // The link is started through the application, so the check reads the application's
        // started activities, not the order screen's.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.bookclient.example/client/coolreader.apk", view.getDataString());
    }

    @Test
    public void clientButtonLeavesReaderForInstalledClient() throws Exception {
        // Registers the client package with a launcher splash activity, so the reader can hand
        // over to it.
        ComponentName splash = Clients.install(app);
        Activity start = AppHost.start().get();
        start.findViewById(R.id.btn_reader).performClick();
        BookView reader = Robolectric.buildActivity(BookView.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // what the reader's page view sends on reaching a locked chapter
        app.sendBroadcast(new Intent("com.bridetra.coolreader.enter.order").putExtra("current chapter", 55));
        // Runs the main looper so the broadcast's receiver starts the order screen before its
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent orderIntent = Clients.startedForResult(reader, 136);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
        order.findViewById(R.id.buy_button_id).performClick();
        // With the client installed, the button finishes the screen with 144 instead of opening a
        // link.
        assertEquals(144, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());
        shadowOf(reader).receiveResult(orderIntent, 144, null);
        // Given 144, the reader starts the client's splash activity.
        assertEquals(splash, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void clientLinkErrorsAreToasted() throws Exception {
        View client = order("46001", 55).findViewById(R.id.buy_button_id);
        // a proxy that answers with the given status, then is gone
        int[] status = {504};
        // Port 0 binds a free loopback port, read back for the proxy property.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        proxy.start();
        // Only the port is set here; the proxy host is whatever http.proxyHost already holds.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            client.performClick();
            // Three failures each give their own toast: status 504, then 500, then no proxy at
            // all.
            assertTrue(AppHost.idleUntil(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast())));
            status[0] = 500;
            client.performClick();
            assertTrue(AppHost.idleUntil(() -> "地址请求失败".equals(ShadowToast.getTextOfLatestToast())));
            proxy.stop(0);
            client.performClick();
            assertTrue(AppHost.idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Runs even when an assertion fails, so the proxy's port is not left bound.
            proxy.stop(0);
            // Called once the proxy is down; its return value is not used here.
            AppHost.server();
        }
    }
}
