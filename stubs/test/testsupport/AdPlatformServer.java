package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stands in for the ad platform's servers (settings, union ad slots and images, stats upload):
 * one local HTTP server (JDK com.sun.net.httpserver on 127.0.0.1, a free port) that answers only
 * from what a test or the launcher gives it. StandInUrls sends the hosts the SDK names here.
 *
 * - POST /usetting/v1/fetch_config: for each config named in the packet's "configs" that the
 *   server holds (putConfig) for the packet's placement_id or app_id, data.<name> = that item, in
 *   the envelope {"code":0,"message":"success","data":{...}}. It can't sign an app config: an
 *   app_data item is sent as given.
 * - POST /usetting/v1/fetch_pid: data.placement_id held (putPlacementId) for the posted app_id
 *   and kvs; data is {} when none is held.
 * - /collect and /log/client.log: keep the upload and answer "retcode=0".
 * - any path given with answer(...): that reply (union slots, images, a test's own replies); it
 *   takes precedence over the rules above. Other paths: 404.
 * Every request is kept (requests(path)).
 */
public final class AdPlatformServer {
    private static final String SUCCESS = "{\"code\":0,\"message\":\"success\",\"data\":%s}";

    private static AdPlatformServer instance;

    private final HttpServer server;
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();
    /** owner (placement id or app id) -> config name -> item */
    private final Map<String, Map<String, JSONObject>> configs = new ConcurrentHashMap<>();
    /** app id + kvs -> placement id */
    private final Map<String, String> placementIds = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** A request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        /** Header names in lower case. */
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of the header, or null. */
        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String[] headers;

        Reply(int status, String contentType, byte[] body, String[] headers) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }
    }

    private AdPlatformServer() throws IOException {
        final AtomicReference<HttpServer> made = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        // Made on a daemon thread, so the server's own threads are daemons and never keep the JVM.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", this::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "ad-platform-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }));
                s.start();
                made.set(s);
            } catch (IOException e) {
                failure.set(e);
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made.get() == null) {
            throw failure.get() != null ? failure.get() : new IOException("stand-in server not started");
        }
        server = made.get();
    }

    /**
     * The server, started on the first call, with nothing held; the ad platform's hosts are sent to
     * it (StandInUrls).
     */
    public static synchronized AdPlatformServer get() {
        if (instance == null) {
            try {
                instance = new AdPlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        StandInUrls.install(instance.port());
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port><path> */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Forgets every reply, config, placement id and request. */
    public void reset() {
        replies.clear();
        configs.clear();
        placementIds.clear();
        requests.clear();
    }

    /** Answers path (without query) with this reply; headers are name, value pairs. */
    public void answer(String path, int status, String contentType, byte[] body, String... headers) {
        replies.put(path, new Reply(status, contentType, body, headers));
    }

    public void answer(String path, int status, String contentType, String body, String... headers) {
        answer(path, status, contentType, body.getBytes(StandardCharsets.UTF_8), headers);
    }

    /**
     * Holds a settings item for an app id (app_data) or a placement id (mediation, union_data),
     * sent when a fetch_config packet names that config.
     */
    public void putConfig(String owner, String name, JSONObject item) {
        Map<String, JSONObject> held = configs.get(owner);
        if (held == null) {
            held = new ConcurrentHashMap<>();
            configs.put(owner, held);
        }
        held.put(name, item);
    }

    /** Holds the placement id that fetch_pid answers for this app id and these kvs. */
    public void putPlacementId(String appId, Map<String, String> kvs, String placementId) {
        placementIds.put(pidKey(appId, new HashMap<String, Object>(kvs)), placementId);
    }

    /** The requests received on path, in order. */
    public List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    private static String pidKey(String appId, Map<String, Object> kvs) {
        return appId + "\n" + new java.util.TreeMap<>(kvs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey().toLowerCase(), new ArrayList<>(entry.getValue()));
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), headers, body);
            requests.add(request);

            Reply reply = replies.get(path);
            if (reply == null) {
                reply = ruleReply(request);
            }
            send(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    private Reply ruleReply(Request request) {
        try {
            switch (request.path) {
                case "/usetting/v1/fetch_config":
                    return json(fetchConfig(new JSONObject(request.bodyText())));
                case "/usetting/v1/fetch_pid":
                    return json(fetchPid(new JSONObject(request.bodyText())));
                case "/collect":
                case "/log/client.log":
                    return new Reply(200, "text/plain", "retcode=0".getBytes(StandardCharsets.UTF_8), new String[0]);
                default:
                    return new Reply(404, null, new byte[0], new String[0]);
            }
        } catch (JSONException e) {
            return new Reply(400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), new String[0]);
        }
    }

    private JSONObject fetchConfig(JSONObject packet) throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray names = packet.optJSONArray("configs");
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.getJSONObject(i).optString("name");
            JSONObject item = held(packet.optString("placement_id", null), name);
            if (item == null) {
                item = held(packet.optString("app_id", null), name);
            }
            if (item != null) {
                data.put(name, item);
            }
        }
        return data;
    }

    private JSONObject held(String owner, String name) {
        Map<String, JSONObject> items = owner == null ? null : configs.get(owner);
        return items == null ? null : items.get(name);
    }

    private JSONObject fetchPid(JSONObject packet) throws JSONException {
        Map<String, Object> kvs = new HashMap<>();
        JSONObject posted = packet.optJSONObject("kvs");
        if (posted != null) {
            for (Iterator<String> keys = posted.keys(); keys.hasNext(); ) {
                String key = keys.next();
                kvs.put(key, posted.optString(key));
            }
        }
        String placementId = placementIds.get(pidKey(packet.optString("app_id"), kvs));
        JSONObject data = new JSONObject();
        if (placementId != null) {
            data.put("placement_id", placementId);
        }
        return data;
    }

    private static Reply json(JSONObject data) {
        return new Reply(200, "application/json",
                String.format(SUCCESS, data.toString()).getBytes(StandardCharsets.UTF_8), new String[0]);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        for (int i = 0; i + 1 < reply.headers.length; i += 2) {
            exchange.getResponseHeaders().add(reply.headers[i], reply.headers[i + 1]);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[8192];
        for (int n; (n = in.read(block)) != -1; ) {
            out.write(block, 0, n);
        }
        return out.toByteArray();
    }
}
