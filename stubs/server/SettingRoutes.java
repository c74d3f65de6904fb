// Part of the stand-in of the app's API server (see StubServer): the installation package that the
// version check (ENDPOINTS.md 12) points to, served at its download path
// (GET /app/android/app-release.apk): a zip made from data.json's appVersion.
package server;

import com.google.gson.JsonObject;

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
        JsonObject latest = s.store.data.getAsJsonObject("appVersion");
        byte[] apk = apk(latest);
        s.context(URI.create(latest.get("downloadUrl").getAsString()).getPath(),
                ex -> StubServer.send(ex, 200, "application/vnd.android.package-archive", apk));
    }

    private static byte[] apk(JsonObject latest) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.json"));
            zip.write(StubServer.GSON.toJson(latest).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
