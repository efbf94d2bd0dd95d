/*
 * Requests and downloads share one id counter and the running map. An id enters the map when the
 * call starts and gets its connection attached in open. It leaves the map through cancelRequest,
 * or when its final callback is delivered on the main thread. Worker threads do all network and
 * file I/O and only post results. deliver drops any callback whose id is gone from the map, and
 * that is how cancellation suppresses late results. In both doRequest and doDownload, an
 * IOException ends in a single failure callback.
 */
package com.bridetra.coolreader.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.parser.RequestDispatcher;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one HTTP client. sendRequest POSTs a JSON body and turns the reply into an Item through
 * RequestDispatcher; download GETs a file to a path. Each call runs on its own thread and returns
 * its id (above 0) at once; every Listener callback is posted on the main looper, and a cancelled
 * id gets no further callbacks. The JVM/system proxy setting applies; ApnHelper's proxy is used
 * when it says so (wap APNs).
 */
public class HttpClient {
    /**
     * Used for both the connect and the read timeout, in milliseconds. A read that stalls this
     * long throws SocketTimeoutException, which is reported as 504.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Created lazily in the synchronized getInstance, so threads share one client.
     */
    private static HttpClient instance = null;

    private ReaderLog logger = ReaderLog.getInstance(HttpClient.class.getName());
    /**
     * getAndIncrement gives each call a distinct id even when several threads start calls at once.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread, whichever worker
     * posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // ids still running (value: the open connection, or null before it is opened)
    private final Map<Integer, HttpURLConnection> running =
            Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * type selects the RequestDispatcher parser and is passed back in every callback. A null body
     * sends zero bytes.
     */
    public int sendRequest(final String url, final int type, final String body, final Listener listener) {
        final int id = nextId.getAndIncrement();
        // The id is registered before the thread starts, so a cancelRequest that comes before open
        // still works: open finds the id gone and throws.
        running.put(id, null);
        new Thread(new Runnable() {
            public void run() {
                doRequest(id, url, type, body, listener);
            }
        }).start();
        return id;
    }

    /**
     * Unlike sendRequest, this posts a progress callback for every chunk it reads. The end is
     * reported as an Event, not as a response or an error.
     */
    public int download(final String url, final String savePath, final Listener listener) {
        final int id = nextId.getAndIncrement();
        running.put(id, null);
        new Thread(new Runnable() {
            public void run() {
                doDownload(id, url, savePath, listener);
            }
        }).start();
        return id;
    }

    // 取消请求: no further callback for this id
    public void cancelRequest(int id) {
        // Removing the id is what silences callbacks, because deliver checks the map on the main
        // thread, so even callbacks already posted are dropped. A null value means open has not
        // run yet, and open will then throw "cancelled".
        HttpURLConnection connection = running.remove(id);
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doRequest(int id, String url, int type, String body, Listener listener) {
        HttpURLConnection connection = null;
        try {
            connection = open(id, url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The length comes from the UTF-8 bytes, not from the string, since each Chinese
            // character encodes to three bytes.
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            // Sends a Content-Length header and streams the body; writing any byte count other
            // than data.length fails.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // Any status but 200, even another 2xx code, is reported with the HTTP status as the
            // error code.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                postError(listener, type, id, status, connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // With total -1 and no listener, the whole reply is buffered and no progress is
            // posted.
            copy(connection.getInputStream(), buffer, -1, id, null);
            String text = buffer.toString("UTF-8");
            Item item;
            try {
                // Any parser exception, including runtime ones from malformed JSON, becomes error
                // 1014 with the exception text.
                item = RequestDispatcher.getEntityByType(type, text);
            } catch (Exception e) {
                postError(listener, type, id, 1014, e.toString());
                return;
            }
            // A nonzero position holds the server's error code, and title holds its message.
            // Position 0 counts as success, and so does a null item.
            if (item != null && item.getPosition() != 0) {
                postError(listener, type, id, item.getPosition(), item.getTitle());
            } else {
                postResponse(listener, type, item, id);
            }
        } catch (IOException e) {
            logger.error("request " + url + " failed: " + e);
            // Reached for no network, connect and read failures, and the "cancelled" exception
            // from open. In that last case deliver drops the callback.
            postError(listener, type, id, errorCode(e), e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns after an error status or a
                // parser failure.
                connection.disconnect();
            }
        }
    }

    private void doDownload(int id, String url, String savePath, Listener listener) {
        HttpURLConnection connection = null;
        // Created before the try block so the catch can delete a partial file.
        File file = new File(savePath);
        try {
            connection = open(id, url);
            // A non-200 status is turned into an IOException, so it takes the shared error path.
            // Any failure deletes whatever is at savePath, even a file that existed before this
            // download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when there is no Content-Length header. It reaches every progress callback
            // unchanged, so percentage code must check for it.
            long total = connection.getContentLength();
            if (file.getParentFile() != null) {
                // The result is not checked; if the directories cannot be made, FileOutputStream
                // throws FileNotFoundException, which takes the error path.
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                copy(connection.getInputStream(), out, total, id, listener);
            } finally {
                // Closed before the complete event is posted, so a listener that opens the file
                // sees every byte written.
                out.close();
            }
            postEvent(listener, Event.EDlsDownLoadComplete, id);
        } catch (IOException e) {
            logger.error("download " + url + " failed: " + e);
            file.delete();
            postEvent(listener, Event.EDlsDownLoadErr, id);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(int id, String address) throws IOException {
        Context context = ReaderApplication.getInstance();
        // Checked first, so an offline device fails fast with ConnectException, which maps to
        // 1001.
        if (!ApnHelper.isNetworkConnected(context)) {
            throw new ConnectException("no network");
        }
        ApnHelper apn = new ApnHelper(context);
        URL url = new URL(address);
        HttpURLConnection connection;
        if (apn.isUseProxy()) {
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(apn.getProxyHost(), Integer.parseInt(apn.getProxyPort()))));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        // openConnection does not connect yet, so the timeouts apply to the first use below.
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // synchronizedMap locks on the map itself, so this block is atomic with cancelRequest's
        // remove. Either cancel runs first and this throws, or the connection is stored first and
        // cancel disconnects it.
        synchronized (running) {
            if (!running.containsKey(id)) {
                throw new IOException("cancelled");
            }
            running.put(id, connection);
        }
        return connection;
    }

    /**
     * Closes only the input; the caller owns the output. With a listener, one progress callback is
     * posted per read of up to 8192 bytes, so a 1 MiB file posts at least 128 of them.
     */
    private void copy(InputStream in, OutputStream out, long total, int id, Listener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (listener != null) {
                    postProgress(listener, done, total, id);
                }
            }
        } finally {
            in.close();
        }
    }

    // 504 超时, 1001 网络不通 (no network, DNS or connect failure), 1000 other failures
    private static int errorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return 1001;
        }
        // Anything else ends here, such as a stream reset in mid-transfer or the "cancelled"
        // exception thrown by open.
        return 1000;
    }

    private void postProgress(final Listener listener, final long done, final long total, final int id) {
        // Progress is never the last callback, so the id stays registered.
        deliver(id, false, new Runnable() {
            public void run() {
                listener.onProgress(done, total, id);
            }
        });
    }

    private void postEvent(final Listener listener, final Event event, final int id) {
        deliver(id, true, new Runnable() {
            public void run() {
                listener.onEvent(event, id);
            }
        });
    }

    private void postResponse(final Listener listener, final int type, final Item item, final int id) {
        deliver(id, true, new Runnable() {
            public void run() {
                listener.onNetResponse(type, item, id);
            }
        });
    }

    private void postError(final Listener listener, final int type, final int id, final int code, final String message) {
        deliver(id, true, new Runnable() {
            public void run() {
                listener.onError(type, id, code, message);
            }
        });
    }

    // Runs the callback on the main looper unless the id was cancelled; the last callback ends the id.
    private void deliver(final int id, final boolean last, final Runnable callback) {
        // The map is checked when the runnable runs, not when it is posted, so cancelling after a
        // post still suppresses the callback. Runnables from one worker run in posting order, so
        // no progress callback can arrive after the final one. The id is removed before the
        // listener runs, so cancelRequest on that id inside the listener finds nothing to cancel.
        mainHandler.post(new Runnable() {
            public void run() {
                if (running.containsKey(id)) {
                    if (last) {
                        running.remove(id);
                    }
                    callback.run();
                }
            }
        });
    }
}
