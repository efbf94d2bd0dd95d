/*
 * Checks how HttpClient reports failures to its Listener, and whether ApnHelper counts mobile data
 * as usable. The listener turns each response or error callback into one string in the shared
 * results list. Because sendRequest answers later, each network test waits through
 * AppHost.idleUntil until a string arrives, then reads the first one. The last test sends nothing
 * and only sets the connectivity and telephony shadows.
 */
package com.bridetra.coolreader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Error paths of the one HTTP client: a server errorcode and an unknown host; mobile data as a network. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Filled by the listener callbacks in the order they arrive; each test reads only the first
     * entry.
     */
    private final List<String> results = new ArrayList<>();
    private final Listener listener = new Listener() {
        public void onProgress(long done, long total, int requestId) {
        }

        public void onEvent(Event event, int requestId) {
        }

        public void onNetResponse(int requestType, Item item, int requestId) {
            results.add("response");
        }

        // An error is recorded as its code and message joined by a space: onError(..., 1, "wrong
        // tag") gives "1 wrong tag".
        public void onError(int requestType, int requestId, int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.wifi();
    }

    @Test
    public void serverErrorCodeReachesOnError() throws Exception {
        AppHost.server();
        HttpClient.getInstance().sendRequest("http://api.bookclient.example/singlebook/getclienturl", 38,
                "{\"tag\":\"1\"}", listener);
        // The wait's result is asserted, so a request that never answers fails here instead of at
        // results.get(0).
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty()));
        assertEquals("1 wrong tag", results.get(0));
    }

    @Test
    public void unknownHostGives1001() throws Exception {
        // Both proxy properties are cleared so the request cannot be sent through a proxy that
        // they name, and the unknown host has to be resolved directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        HttpClient.getInstance().sendRequest("http://nohost.invalid/singlebook/getclienturl", 38, "{}", listener);
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty()));
        // The recorded string is also the assertion message, so a failure shows which code arrived
        // instead.
        assertTrue(results.get(0), results.get(0).startsWith("1001 "));
    }

    @Test
    public void lteMobileDataWithWifiOffIsAvailable() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported disconnected and mobile connected, so only the mobile network can make
        // data available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(ApnHelper.isDataAvailable(app));
    }
}
