// Part of the stand-in of the app's API server (see StubServer): the object store the app
// uploads to with an STS key (PUT /oss/<bucket>/<key>, signed with the key's secret); it keeps
// the file in memory, answers its URL, and serves it back on GET of that URL.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class FileStore {

    private static final String PREFIX = "/oss";

    private final Store store;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private FileStore(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        FileStore files = new FileStore(s.store);
        s.context(PREFIX + "/", files::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String resource = ex.getRequestURI().getPath().substring(PREFIX.length());
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] body = StubServer.readAll(ex.getRequestBody());
            if (!signedBySts(ex, resource)) {
                StubServer.send(ex, 403, "text/plain;charset=utf-8", "签名错误".getBytes(StandardCharsets.UTF_8));
                return;
            }
            files.put(resource, body);
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX + resource;
            // Alibaba Cloud OSS answers a PutObject with an empty body and an ETag header; this
            // stub answers with the object's URL instead.
            StubServer.send(ex, 200, "text/plain;charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = files.get(resource);
        if (file == null) {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(resource);
        StubServer.send(ex, 200, type == null ? "application/octet-stream" : type, file);
    }

    /** Authorization "OSS <accessKeyId>:<Base64 HMAC-SHA1(secret, "PUT\n" + resource)>" of an issued key. */
    private boolean signedBySts(HttpExchange ex, String resource) {
        JsonObject key = store.stsKey(ex.getRequestHeaders().getFirst("x-oss-security-token"));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (key == null || auth == null) {
            return false;
        }
        // Only "PUT\n" and the resource are signed here; OSS also signs the Content-MD5,
        // Content-Type and Date lines and the x-oss- headers.
        String expected = "OSS " + key.get("accessKeyId").getAsString() + ":"
                + hmac(key.get("accessKeySecret").getAsString(), "PUT\n" + resource);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), auth.getBytes(StandardCharsets.UTF_8));
    }

    private static String hmac(String secret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
