/* Stand-in for the IM service the app uses (NetEase IM): its HTTP side, mounted at context /im/ of the API server
 * stand-in. The IM SDK stand-in (com.netease.nimlib.impl.Core) POSTs JSON to /im/<op> and gets {code, data};
 * the state is ImHub's. */
package server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the path after /im/ to one ImHub operation and reads its arguments from the JSON body. The
 * answer holds the code and adds data only when the code is 200. An unknown path gives 404. Any
 * runtime failure, such as a body that is not a JSON object, answers HTTP 400 with the exception's
 * message.
 */
public class ImHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            String op = exchange.getRequestURI().getPath().replaceFirst("^/im/", "");
            JsonObject in = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray list = new JsonArray();
            JsonObject object = new JsonObject();
            JsonElement data = null;
            int code;
            String account = text(in, "account");
            switch (op) {
                case "login":
                    code = ImHub.login(account, text(in, "token"));
                    break;
                case "logout":
                    code = ImHub.logout(account);
                    break;
                case "poll":
                    code = ImHub.poll(account, list);
                    data = list;
                    break;
                case "recent":
                    code = ImHub.recent(account, list);
                    data = list;
                    break;
                case "recent/delete":
                    code = ImHub.deleteRecent(account, text(in, "contactId"));
                    break;
                case "p2p/send":
                    code = ImHub.send(text(in, "from"), text(in, "to"), text(in, "type"), text(in, "content"),
                            text(in, "attach"));
                    break;
                case "p2p/history":
                    code = ImHub.history(account, text(in, "contactId"), list);
                    data = list;
                    break;
                case "users":
                    List<String> wanted = new ArrayList<>();
                    for (JsonElement a : in.getAsJsonArray("accounts")) wanted.add(a.getAsString());
                    code = ImHub.users(wanted, list);
                    data = list;
                    break;
                case "room/enter":
                    code = ImHub.enterRoom(account, text(in, "roomId"), object);
                    data = object;
                    break;
                case "room/exit":
                    code = ImHub.exitRoom(account, text(in, "roomId"));
                    break;
                case "room/send":
                    code = ImHub.sendRoom(text(in, "from"), text(in, "to"), text(in, "content"));
                    break;
                default:
                    code = ImHub.NOT_FOUND;
                    status = 404;
            }
            answer.addProperty("code", code);
            if (code == ImHub.OK) answer.add("data", data);
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("code", 400);
            answer.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
