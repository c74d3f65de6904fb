// Part of the stand-in of the app's API server (see StubServer): feedback (ENDPOINTS.md 82) and
// the installation package that the version check (12) points to, served at its download path
// (GET /app/android/app-release.apk): a zip made from data.json's appVersion.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingRoutes {

    private SettingRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/add_feedback", req -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", req.store.list("feedbacks").size() + 1);
            feedback.addProperty("memberId", req.user().get("id").getAsLong());
            feedback.addProperty("type", req.intParam("type", 6));
            feedback.addProperty("content", req.require("content"));
            String images = req.param("imgListStr");
            if (images != null) {
                feedback.add("imgList", new JsonParser().parse(images));
            }
            req.store.list("feedbacks").add(feedback);
            return feedback;
        });
        JsonObject latest = s.store.data.getAsJsonObject("appVersion");
        s.context(URI.create(latest.get("downloadUrl").getAsString()).getPath(), ex -> apk(ex, latest));
    }

    private static void apk(HttpExchange ex, JsonObject latest) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.json"));
            zip.write(StubServer.GSON.toJson(latest).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        StubServer.send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
