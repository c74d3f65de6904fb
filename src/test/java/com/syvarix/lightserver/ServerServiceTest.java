package com.syvarix.lightserver;

import android.app.Application;
import android.os.Looper;

import com.britetix.androidlib.util.FileUtils;
import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.helper.EventBusManagerImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local web server that ServerManager starts takes music uploads into the music folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerServiceTest {

    /**
     * Host and port the tests expect the service to listen on.
     */
    private static final String BASE = "http://127.0.0.1:8080";
    /**
     * Any bytes will do; they are only compared after the round trip.
     */
    private final byte[] song = "ID3 not really music".getBytes(StandardCharsets.UTF_8);
    private ServiceController<ServerService> service;
    private String started;

    @Before
    public void startServer() {
        Utils.initApplication(RuntimeEnvironment.getApplication()); // as App.onCreate does
        Utils.initEventBusManager(new EventBusManagerImp());
        ServerManager manager = new ServerManager(RuntimeEnvironment.getApplication(), new OnServerOperate() {
            public void onServerStart(String message) { started = message; }
            public void onServerStop() { }
            public void onServerError(String message) { throw new AssertionError(message); }
        });
        // Registered before the service starts, so the start message reaches onServerStart.
        manager.register();
        // create, then startCommand with flags 0 and start id 1, as the system would run the
        // service.
        service = Robolectric.buildService(ServerService.class).create().startCommand(0, 1);
        // Idles the main looper so that work the service posted at start runs before a test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        service.destroy();
    }

    @Test
    public void multipartUploadSavesIntoMusicFolder() throws IOException {
        // onServerStart must have fired with a non-empty message during setUp.
        assertTrue(started != null && !started.isEmpty());
        String b = "b0undary";
        // The part header gives the file name a.mp3, which is the name it is saved under.
        byte[] head = ("--" + b + "\r\nContent-Disposition: form-data; name=\"header\"; filename=\"a.mp3\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = post("/user/upload", "multipart/form-data; boundary=" + b,
                head, song, ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        assertEquals("上传成功", read(c.getInputStream()));
        assertArrayEquals(song, Files.readAllBytes(new File(FileUtils.getMusicDir(), "a.mp3").toPath()));
    }

    @Test
    public void base64UploadSavesIntoMusicFolder() throws IOException {
        // Base64 may contain +, / and =, which must be URL-encoded in a form body.
        String form = "fileName=b.mp3&file=" + URLEncoder.encode(Base64.getEncoder().encodeToString(song), "UTF-8");
        HttpURLConnection c = post("/user/upload_base64", "application/x-www-form-urlencoded",
                form.getBytes(StandardCharsets.UTF_8));
        // This endpoint answers with the text 200 in its body.
        assertEquals("200", read(c.getInputStream()));
        assertArrayEquals(song, Files.readAllBytes(new File(FileUtils.getMusicDir(), "b.mp3").toPath()));
    }

    @Test
    public void uploadWithoutFileIsRefused() throws IOException {
        HttpURLConnection c = post("/user/upload_base64", "application/x-www-form-urlencoded",
                "fileName=c.mp3".getBytes(StandardCharsets.UTF_8));
        // A form with fileName but no file is answered with 400.
        assertEquals(400, c.getResponseCode());
    }

    @Test
    public void homePageIsTheUploadForm() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/").openConnection();
        assertEquals(200, c.getResponseCode());
        // The page holds a form that posts to the multipart endpoint.
        assertTrue(read(c.getInputStream()).contains("action=\"/user/upload\""));
    }

    private static HttpURLConnection post(String path, String type, byte[]... body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // Closing the stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            for (byte[] part : body) out.write(part);
        }
        return c;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the stream in 4 KB chunks until read returns -1 at the end.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
