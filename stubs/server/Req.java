// Part of the stand-in of the app's API server (see StubServer): one API request, its parameters
// (query and form body together) and the user its token belongs to.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class Req {

    public final StubServer server;
    public final Store store;
    public final HttpExchange exchange;
    public final Map<String, String> params;

    Req(StubServer server, HttpExchange exchange, Map<String, String> params) {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.params = params;
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public String param(String name, String def) {
        String value = param(name);
        return value == null ? def : value;
    }

    public String require(String name) throws ApiError {
        String value = param(name);
        if (value == null) {
            throw new ApiError(217, "参数错误: " + name);
        }
        return value;
    }

    public long longParam(String name, long def) throws ApiError {
        String value = param(name);
        try {
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(217, "参数错误: " + name);
        }
    }

    public int intParam(String name, int def) throws ApiError {
        return (int) longParam(name, def);
    }

    /** The user of the request's token: 204 without a token, 215 for a token the server didn't issue. */
    public JsonObject user() throws ApiError {
        String token = param("token");
        if (token == null) {
            throw new ApiError(204, "请先登录");
        }
        JsonObject user = store.userByToken(token);
        if (user == null) {
            throw new ApiError(215, "登录已失效，请重新登录");
        }
        return user;
    }

    public JsonObject userOrNull() {
        String token = param("token");
        return token == null ? null : store.userByToken(token);
    }

    /** Scheme, host and port this request came in on, e.g. http://127.0.0.1:8123 */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }
}
