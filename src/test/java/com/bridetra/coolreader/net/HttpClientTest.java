package com.bridetra.coolreader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.coolreader.AppHost;
import com.bridetra.coolreader.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Error paths of the one HTTP client: a server errorcode and an unknown host. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final List<String> results = new ArrayList<>();
    private final Listener listener = new Listener() {
        public void onProgress(long done, long total, int requestId) {
        }

        public void onEvent(Event event, int requestId) {
        }

        public void onNetResponse(int requestType, Item item, int requestId) {
            results.add("response");
        }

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
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty()));
        assertEquals("1 wrong tag", results.get(0));
    }

    @Test
    public void unknownHostGives1001() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        HttpClient.getInstance().sendRequest("http://nohost.invalid/singlebook/getclienturl", 38, "{}", listener);
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty()));
        assertTrue(results.get(0), results.get(0).startsWith("1001 "));
    }
}
