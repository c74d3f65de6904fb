// Part of the stand-in of the app's API server (see StubServer): its in-memory state. Start data
// comes from data.json beside this file; users, tokens, SMS codes and STS keys live here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** Start data: lists such as gifts, cities, themes, rooms, users; plus appVersion, userDefaults. */
    public final JsonObject data;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** STS security token -> {accessKeyId, accessKeySecret} */
    private final Map<String, JsonObject> stsKeys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId;

    Store(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        list("users").addAll(list("moreUsers")); // users kept apart in the file by the route files that need them
        for (JsonElement user : list("users")) {
            withDefaults(user.getAsJsonObject());
            if (!user.getAsJsonObject().get("headImg").getAsString().isEmpty()) {
                Members.setAvatar(this, user.getAsJsonObject(), user.getAsJsonObject().get("headImg").getAsString());
            }
            nextUserId = Math.max(nextUserId, user.getAsJsonObject().get("id").getAsLong());
        }
        nextUserId++;
    }

    /** A list of the start data, created empty when the file has none. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** First element of list whose field equals value (compared as strings), or null. */
    public synchronized JsonObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(long id) {
        return find("users", "id", id);
    }

    public synchronized JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        long id = nextUserId++;
        user.addProperty("id", id);
        user.addProperty("userName", "cr" + id);
        user.addProperty("phone", phone);
        user.addProperty("neteaseIMToken", UUID.randomUUID().toString().replace("-", ""));
        withDefaults(user);
        list("users").add(user);
        return user;
    }

    private void withDefaults(JsonObject user) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("userDefaults").entrySet()) {
            if (!user.has(e.getKey())) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** A new token for the user; the one it had stops working. */
    public synchronized String issueToken(JsonObject user) {
        if (user.has("token")) {
            tokens.remove(user.get("token").getAsString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        user.addProperty("token", token);
        return token;
    }

    public JsonObject userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : user(id);
    }

    /** Makes a 6-digit code for the phone and "sends" it: logs it; codeFor reads it back. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[server] 短信验证码 " + phone + ": " + code);
        return code;
    }

    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** True once for the code last sent to the phone. */
    public boolean useCode(String phone, String code) {
        return code != null && codes.remove(phone, code);
    }

    public JsonObject issueSts() {
        JsonObject key = new JsonObject();
        key.addProperty("accessKeyId", "STS." + randomHex(8));
        key.addProperty("accessKeySecret", randomHex(16));
        key.addProperty("securityToken", randomHex(24));
        stsKeys.put(key.get("securityToken").getAsString(), key);
        return key;
    }

    public JsonObject stsKey(String securityToken) {
        return securityToken == null ? null : stsKeys.get(securityToken);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
