// Stands in for the SDK's back end: a small HTTP server on 127.0.0.1 answering the plug-in's
// calls from /backend/data.json (the plug-in reaches it through the http.proxyHost/proxyPort setting).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every answer is built here from the bundled data.json and from in-memory role and log records,
 * and each start() reads data.json afresh and begins with empty records; data(), logs() and
 * roles() let a test read or change that state between calls.
 */
public class SdkBackendServer {
    private final HttpServer server;
    private final JSONObject data;
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final Map<String, String> roles = new ConcurrentHashMap<>();

    private SdkBackendServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts the server on 127.0.0.1 at a free port.
     */
    public static SdkBackendServer start() throws IOException {
        JSONObject data;
        try (InputStream in = SdkBackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final SdkBackendServer backend = new SdkBackendServer(httpServer, data);
        httpServer.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        httpServer.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The live data the answers come from (data.json), for a test to change before a call.
     */
    public JSONObject data() {
        return data;
    }

    /**
     * The /log/upload calls received, each as "level content".
     */
    public List<String> logs() {
        return new ArrayList<>(logs);
    }

    /**
     * The last role body received per token.
     */
    public Map<String, String> roles() {
        return new HashMap<>(roles);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/res/")) {
            InputStream in = SdkBackendServer.class.getResourceAsStream("/backend" + path);
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            try {
                send(exchange, 200, "image/png", in.readAllBytes());
            } finally {
                in.close();
            }
            return;
        }
        if (path.startsWith("/page/")) {
            String name = path.substring("/page/".length());
            String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }

        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        String appKey = data.getJSONObject("apps").getString(exchange.getRequestHeaders().getFirst("appId"));
        if (appKey == null) {
            answer(exchange, "4001", "unknown appId", null);
            return;
        }
        if (!sign(body, appKey).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            answer(exchange, "4003", "sign mismatch", null);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        switch (path) {
            case "/sdk/app/init":
                JSONObject init = new JSONObject(new LinkedHashMap<>(data.getJSONObject("init")));
                String sid = body.getString("sid");
                init.put("sid", sid == null || sid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : sid);
                answer(exchange, "2000", "success", init);
                break;
            case "/sdk/sub/account/set/role":
                if (token == null || token.isEmpty()) {
                    answer(exchange, "2001", "not logged in", null);
                    break;
                }
                roles.put(token, text);
                answer(exchange, "2000", "success", null);
                break;
            case "/sdk/prevent/toast/id":
                if (token == null || token.isEmpty()) {
                    answer(exchange, "2001", "not logged in", null);
                    break;
                }
                String notice = data.getString("noticeUrl");
                answer(exchange, "2000", "success", notice == null ? "" : notice);
                break;
            case "/log/upload":
                String log = body.getString("level") + " " + body.getString("content");
                System.out.println("[backend log] " + log);
                logs.add(log);
                answer(exchange, "2000", "success", null);
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                break;
        }
    }

    /**
     * MD5 hex of the body's key=value pairs sorted by key and joined by '&', then "&key=" + app key.
     */
    private static String sign(JSONObject body, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(body).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, String code, String message, Object value) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", value);
        byte[] bytes = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
    }
}
