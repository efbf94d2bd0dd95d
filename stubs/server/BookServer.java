package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the book server (the real one cannot be reached here). The app keeps its own URLs and
 * is pointed at this server by the HTTP proxy setting (http.proxyHost / http.proxyPort), so every
 * request arrives whole and is answered by its path:
 * <pre>
 * POST /singlebook/getclienturl   tag 38: url of the client apk in &lt;data&gt;/client/
 * POST /singlebook/sendpaydetail  tag 42: records the order (bookid, orderid) as unpaid
 * POST /singlebook/getrecommend   tag 37: recombooks = the books in &lt;data&gt;/books/ other than bookid
 * POST /singlebook/activate       tag 100: records the device (udid, bookid)
 * POST /singlebook/getorderstatus tag 15: errorcode 0 only for an order marked paid, else unpaid
 * GET  /stub/pay?orderid=...      test-only: marks a recorded order paid (the app never sends it)
 * GET  /stub/activations          test-only: the recorded activations as {udid: bookid}
 * GET  any other path             the file under &lt;data&gt; (book icons, the client apk)
 * </pre>
 * Each book is &lt;data&gt;/books/&lt;bookid&gt;/book.properties (UTF-8: bookname, author, category,
 * bookstatus, firstchapter, size) with an optional icon.jpg beside it. Replies are JSON objects with
 * errorcode/errormsg as strings, "0" on success.
 * Start: java stubs/server/BookServer.java &lt;port&gt; &lt;data dir&gt;; tests: BookServer.start(port, dir).
 */
public class BookServer {

    private final File dataDir;
    // orderid -> order; devices: udid -> bookid of the last activation
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    private static class Order {
        final String bookId;
        volatile boolean paid;

        Order(String bookId) {
            this.bookId = bookId;
        }
    }

    private BookServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; read it from getAddress()). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        BookServer books = new BookServer(dataDir.getCanonicalFile());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", books::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dir);
        System.out.println("BookServer on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getAuthority();
            }
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/singlebook/")) {
                Map<String, Object> request;
                try {
                    request = parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    reply(exchange, 200, header("1", "bad request: " + e.getMessage()));
                    return;
                }
                Map<String, Object> answer = answer(path, host, request);
                if (answer == null) {
                    reply(exchange, 404, header("1", "no such endpoint"));
                } else {
                    reply(exchange, 200, answer);
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/stub/pay")) {
                Order order = orders.get(queryValue(uri.getRawQuery(), "orderid"));
                if (order == null) {
                    reply(exchange, 404, header("1", "unknown order"));
                } else {
                    order.paid = true;
                    reply(exchange, 200, header("0", ""));
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/stub/activations")) {
                reply(exchange, 200, new LinkedHashMap<String, Object>(devices));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                sendFile(exchange, path);
            } else {
                reply(exchange, 405, header("1", "method not allowed"));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String path, String host, Map<String, Object> request) throws IOException {
        String tag = string(request, "tag");
        switch (path) {
            case "/singlebook/getclienturl": {
                if (!"38".equals(tag)) {
                    return header("1", "wrong tag");
                }
                File[] apks = new File(dataDir, "client").listFiles((dir, name) -> name.endsWith(".apk"));
                if (apks == null || apks.length == 0) {
                    return header("1", "no client package");
                }
                Arrays.sort(apks);
                Map<String, Object> answer = header("0", "");
                answer.put("url", "http://" + host + "/client/" + apks[0].getName());
                return answer;
            }
            case "/singlebook/sendpaydetail": {
                String bookId = string(request, "bookid");
                String orderId = string(request, "orderid");
                if (!"42".equals(tag) || bookId.isEmpty() || orderId.isEmpty()) {
                    return header("1", "wrong tag or missing bookid/orderid");
                }
                Order known = orders.putIfAbsent(orderId, new Order(bookId));
                if (known != null && !known.bookId.equals(bookId)) {
                    return header("1", "orderid belongs to another book");
                }
                return header("0", "");
            }
            case "/singlebook/getrecommend": {
                if (!"37".equals(tag)) {
                    return header("1", "wrong tag");
                }
                Map<String, Object> answer = header("0", "");
                List<Object> books = recommend(string(request, "bookid"), host);
                answer.put("recombooks", books.isEmpty() ? "" : books);
                return answer;
            }
            case "/singlebook/activate": {
                String udid = string(request, "udid");
                if (!"100".equals(tag) || udid.isEmpty()) {
                    return header("1", "wrong tag or missing udid");
                }
                devices.put(udid, string(request, "bookid"));
                return header("0", "");
            }
            case "/singlebook/getorderstatus": {
                if (!"15".equals(tag)) {
                    return header("1", "wrong tag");
                }
                Order order = orders.get(string(request, "orderid"));
                if (order == null) {
                    return header("1", "unknown order");
                }
                if (!order.paid) {
                    return header("2", "unpaid");
                }
                Map<String, Object> answer = header("0", "");
                answer.put("url", "");
                return answer;
            }
            default:
                return null;
        }
    }

    // The books of the data dir other than the one asked, in bookid order
    private List<Object> recommend(String askedId, String host) throws IOException {
        List<Object> books = new ArrayList<>();
        File[] dirs = new File(dataDir, "books").listFiles(File::isDirectory);
        if (dirs == null) {
            return books;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            File info = new File(dir, "book.properties");
            if (dir.getName().equals(askedId) || !info.isFile()) {
                continue;
            }
            Properties p = new Properties();
            try (Reader reader = new InputStreamReader(Files.newInputStream(info.toPath()), StandardCharsets.UTF_8)) {
                p.load(reader);
            }
            Map<String, Object> book = new LinkedHashMap<>();
            book.put("bookid", dir.getName());
            book.put("bookname", p.getProperty("bookname", ""));
            book.put("author", p.getProperty("author", ""));
            book.put("category", p.getProperty("category", ""));
            book.put("bookicon", new File(dir, "icon.jpg").isFile()
                    ? "http://" + host + "/books/" + dir.getName() + "/icon.jpg" : "");
            book.put("bookstatus", Integer.parseInt(p.getProperty("bookstatus", "0")));
            book.put("firstchapter", p.getProperty("firstchapter", ""));
            book.put("size", Integer.parseInt(p.getProperty("size", "0")));
            books.add(book);
        }
        return books;
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
            reply(exchange, 404, header("1", "not found"));
            return;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static Map<String, Object> header(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorcode", code);
        answer.put("errormsg", message);
        return answer;
    }

    private static void reply(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] data = toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String string(Map<String, Object> request, String key) {
        Object value = request.get(key);
        return value == null ? "" : value.toString();
    }

    private static String queryValue(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- minimal JSON: the app's requests are flat objects of strings and numbers ----

    private static Map<String, Object> parseObject(String text) {
        int[] pos = {skip(text, 0)};
        expect(text, pos, '{');
        Map<String, Object> map = new LinkedHashMap<>();
        if (peek(text, pos) == '}') {
            pos[0]++;
            return map;
        }
        while (true) {
            String key = parseString(text, pos);
            expect(text, pos, ':');
            pos[0] = skip(text, pos[0]);
            char c = peek(text, pos);
            Object value;
            if (c == '"') {
                value = parseString(text, pos);
            } else {
                int start = pos[0];
                while (pos[0] < text.length() && ",} \t\r\n".indexOf(text.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                String word = text.substring(start, pos[0]);
                if (word.isEmpty() || !word.matches("-?[0-9.eE+-]+|true|false|null")) {
                    throw new IllegalArgumentException("bad value for " + key);
                }
                value = "null".equals(word) ? null : word;
            }
            map.put(key, value);
            pos[0] = skip(text, pos[0]);
            char next = peek(text, pos);
            pos[0]++;
            if (next == '}') {
                return map;
            }
            if (next != ',') {
                throw new IllegalArgumentException("expected , or }");
            }
        }
    }

    private static String parseString(String text, int[] pos) {
        expect(text, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos[0] >= text.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            char c = text.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = text.charAt(pos[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                        break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    private static void expect(String text, int[] pos, char c) {
        pos[0] = skip(text, pos[0]);
        if (peek(text, pos) != c) {
            throw new IllegalArgumentException("expected " + c);
        }
        pos[0]++;
    }

    private static char peek(String text, int[] pos) {
        if (pos[0] >= text.length()) {
            throw new IllegalArgumentException("unexpected end");
        }
        return text.charAt(pos[0]);
    }

    private static int skip(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<Object>) value) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
