// Stand-in for the app's API server (the /chatroom/api hosts, the STS key service and the object
// store): the JDK's HttpServer on a loopback port, state in memory (Store) from data.json. Every
// API path answers {code, msg, data, dateTime}, code 200 on success. Route classes register their
// paths in the constructor, one line per class.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One API path: returns the envelope's data, or throws ApiError for a failure envelope. */
    public interface Route {
        Object handle(Req req) throws ApiError;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer(int port, String dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        AccountRoutes.register(this);
        AppRoutes.register(this);
        FileStore.register(this);
        RoomRoutes.register(this);
        RoomAdminRoutes.register(this);
        RoomListRoutes.register(this);
        HomeRoutes.register(this);
        ProfileRoutes.register(this);
        MsgRoutes.register(this);
        WalletRoutes.register(this);
        MemberRoutes.register(this);
        SkillRoutes.register(this);
        OrderRoutes.register(this);
        http.createContext("/im/", new server.im.ImHandler());
        SettingRoutes.register(this);
    }

    /** Starts on a free loopback port with data.json beside this file (or -Dchatroom.server.data). */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port,
                    System.getProperty("chatroom.server.data", "stubs/server/data.json"));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. http://127.0.0.1:8123, the value for -Dchatroom.server */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last "sent" to the phone. */
    public String codeFor(String phone) {
        return store.codeFor(phone);
    }

    /** path as the models write it after the host's /chatroom/, e.g. "api/index/login" or "sts/getkey" */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void context(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(chatroom/)?", "");
        Route route = routes.get(path);
        JsonObject envelope = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "接口不存在: " + path);
        } else {
            try {
                Object data;
                synchronized (store) {
                    data = route.handle(new Req(this, ex, params(ex)));
                }
                envelope.addProperty("code", 200);
                envelope.addProperty("msg", "操作成功");
                envelope.add("data", GSON.toJsonTree(data));
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.addProperty("code", 201);
                envelope.addProperty("msg", "服务器错误: " + e);
            }
        }
        envelope.addProperty("dateTime", System.currentTimeMillis());
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Start command: java server.StubServer [port]; prints the url and the SMS codes it sends. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[server] " + server.url());
    }
}
