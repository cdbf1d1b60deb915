/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 with its own
 * in-memory store (Store, started from stubs/server/data.json). It answers the paths the app calls in
 * the app's envelope {result, message, msg, data}; each answer is computed from the request and the store.
 * Paths under the app's hosts are matched without the host's folder ("xz/", "takeout/"); the "server/"
 * host keeps its folder. Each area of the app registers its paths in its own *Api class.
 */
package xzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One path's answer: the envelope's data, or a Raw reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A refused request: its result code and message go into the envelope. */
    public static class ApiError extends Exception {
        public final int result;
        /** An empty data object goes with every refusal: many callers read data before result. */
        public final Object data = new JSONObject();

        public ApiError(String message) {
            this(0, message);
        }

        public ApiError(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** A reply sent as it is, outside the envelope (a file, a third party's JSON). */
    public static class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** The request's parameters: query string and form body together. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Req(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new ApiError("缺少参数 " + name);
            return v;
        }

        public int getInt(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int needInt(String name) throws ApiError {
            try {
                return Integer.parseInt(need(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误 " + name);
            }
        }
    }

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private int port;

    public StubServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        ImApi.register(this);
        AuthApi.register(this);
        WaimaiApi.register(this);
        HomeApi.register(this);
        PushApi.register(this);
        PointsApi.register(this);
        ForumApi.register(this);
        OrderApi.register(this);
        OrderFlowApi.register(this);
        WalletApi.register(this);
        QiniuApi.register(this);
        ProfileApi.register(this);
        SkillApi.register(this);
        MessageApi.register(this);
    }

    /** Sets the handler of a path; returns the one it replaces (null when none). */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        this.port = http.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    static String normalize(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("xz/")) p = p.substring(3);
        else if (p.startsWith("takeout/")) p = p.substring(8);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Req req = new Req(normalize(ex.getRequestURI().getPath()), body);
        parse(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Object out;
        Handler handler = routes.get(req.path);
        if (handler == null) {
            out = envelope(404, "未知接口 " + req.path, null);
        } else {
            try {
                Object data;
                synchronized (store) {
                    data = handler.handle(req);
                }
                out = data instanceof Raw ? data : envelope(1, "成功", data);
            } catch (ApiError e) {
                out = envelope(e.result, e.getMessage(), e.data);
            } catch (Exception e) {
                e.printStackTrace();
                out = envelope(0, "服务器错误 " + e, null);
            }
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw("application/json;charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        System.out.println("[server] " + req.path + " " + req.params);
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.sendResponseHeaders(200, raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    static JSONObject envelope(int result, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("message", message);
        o.put("msg", message);
        if (data != null) o.put("data", data);
        return o;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the server on the port given as argument or as the property xz.port (default 8765). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("xz.port", "8765"));
        StubServer server = new StubServer(Store.load()).start(port);
        System.out.println("[server] stand-in backend at " + server.baseUrl());
    }
}
