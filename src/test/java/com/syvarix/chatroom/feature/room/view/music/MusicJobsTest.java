/*
 * Exercises the owner's music screen in ChatRoomActivity with a StubServer and IM login. One test
 * plants a file in the music folder and checks listing, play, pause and seek against MusicManager.
 * The other starts the upload ServerService and posts a multipart file to it. openMusicOfOwnRoom
 * logs user 1 in, opens the room from the app's own intent and waits for MusicPlayFragment, and
 * await drives the main looper while background work finishes.
 */
package com.syvarix.chatroom.feature.room.view.music;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.util.FileUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.syvarix.agora.MusicManager;
import com.syvarix.agora.MusicStatus;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.room.ChatRoomJobsTest;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.feature.room.view.music.adapter.MusicAdapter;
import com.syvarix.chatroom.feature.room.view.music.model.Music;
import com.syvarix.chatroom.feature.room.view.music.widget.MusicBar;
import com.syvarix.lightserver.ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.support.v4.util.ArrayMap;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's music screen as its owner opens it (iv_room_music), and its Wi-Fi upload screen. */
// The room's share dialog loads the WeChat SDK, whose classes need Robolectric's instrumenting (stack map frames).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        instrumentedPackages = "com.tencent.mm.opensdk")
public class MusicJobsTest {

    private StubServer server;
    private ActivityController<ChatRoomActivity> room;
    /**
     * Set only by the upload test, which starts the service itself; otherwise null and skipped in
     * teardown.
     */
    private ServiceController<ServerService> service;

    @Before
    public void startServer() {
        ImHub.reset();
        server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stop() throws InterruptedException {
        // The service goes first, then the room, each only if the test created it.
        if (service != null) service.destroy();
        if (room != null) room.pause().stop().destroy();
        // The music timer's last post reaches the bus's main-thread poster up to 500 ms after the view goes;
        // delivering it here keeps the poster from waiting on a message the next test's looper reset drops.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    /**
     * Waits up to 10 seconds, advancing the main looper 20 ms a round and sleeping 10 ms so other
     * threads progress; it fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The owner (user 1) logs in as the app does and opens the room's music screen. */
    private View openMusicOfOwnRoom() throws InterruptedException {
        String phone = "13800000001";
        // Has the store issue a code and submits it through LoginModel; the saved user supplies
        // the IM login info below.
        server.store.sendCode(phone);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("phoneCode", server.codeFor(phone));
        boolean[] done = {false};
        new LoginModel().onLogin(new Callback<UserBean>() {
            public void onResponse(UserBean response) {
                response.getUserInfo().save();
                done[0] = true;
            }

            public void onFailure(ResponseFailure failure) {
                throw new AssertionError(failure.getMsg());
            }
        }, params);
        await(() -> done[0]);
        // No logout precedes init here; the teardown's logout ends the session each test starts.
        NIMClient.init(RuntimeEnvironment.getApplication(), UserInfo.Companion.getLoginInfo(), new SDKOptions());
        await(() -> NIMClient.getStatus() == StatusCode.LOGINED);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomActivity.Companion.startActivity(caller, 1);
        room = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        View music = room.get().findViewById(R.id.iv_room_music);
        // The music button is clicked only once visible; the screen is then found by its fragment
        // tag.
        await(() -> music.getVisibility() == View.VISIBLE);
        music.performClick();
        await(() -> room.get().getSupportFragmentManager().findFragmentByTag("MusicPlayFragment") != null);
        return room.get().getSupportFragmentManager().findFragmentByTag("MusicPlayFragment").getView();
    }

    private static Music first(RecyclerView list) {
        // The first entry of the adapter's data, not of the laid-out children.
        return ((MusicAdapter) list.getAdapter()).getData().get(0);
    }

    @Test
    public void aSongInTheMusicFolderIsListedAndPlaysPausesAndSeeksInTheVoiceEngine() throws Exception {
        File song = new File(FileUtils.getMusicDir(), "晴天.mp3");
        // The three bytes hold no audio, so a 200000 ms duration is registered for the path with
        // Robolectric's retriever shadow.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        View screen = openMusicOfOwnRoom();
        RecyclerView list = screen.findViewById(R.id.recycleView);
        await(() -> list.getChildCount() == 1);
        // The listed name is the file name without its .mp3 extension.
        assertEquals("晴天", first(list).getMusicName());

        list.getChildAt(0).findViewById(R.id.cl_main).performClick();
        MusicManager music = MusicManager.getInstance();
        await(() -> music.getMusicStatus() == MusicStatus.PLAYING);
        assertEquals(song.getPath(), music.getMusicPath());

        // iv_play toggles playback, taking the manager from PLAYING to PAUSE.
        screen.findViewById(R.id.iv_play).performClick();
        await(() -> music.getMusicStatus() == MusicStatus.PAUSE);
        MusicBar seek = screen.findViewById(R.id.seek_bar);
        // A down and up at the bar's horizontal middle must give a positive progress equal to the
        // manager's current position.
        long t = SystemClock.uptimeMillis();
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seek.getWidth() / 2f, y, 0));
        assertTrue(seek.getProgress() > 0);
        assertEquals(seek.getProgress(), music.getCurrentPosition());
    }

    @Test
    public void aFilePostedToTheUploadServerLandsInTheMusicFolderAndTheList() throws Exception {
        View screen = openMusicOfOwnRoom();
        screen.findViewById(R.id.ll_title_bar_right).performClick();
        await(() -> room.get().getSupportFragmentManager().findFragmentByTag("UploadMusicFragment") != null);
        // Robolectric only records the start request, so the service is built from the captured
        // intent and given a start command with flags 0 and start id 1.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServerService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(ServerService.class, start).create().startCommand(0, 1);

        byte[] song = "ID3 not really music".getBytes(StandardCharsets.UTF_8);
        // Posts one file part named header, split by b0undary, to the service on loopback port
        // 8080; the part ends with CRLF before the closing --b0undary--.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/user/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"header\"; filename=\"稻香.mp3\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(song);
            out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The stored file must match the posted bytes exactly; the list must then show it without
        // its extension.
        assertArrayEquals(song, Files.readAllBytes(new File(FileUtils.getMusicDir(), "稻香.mp3").toPath()));
        RecyclerView list = screen.findViewById(R.id.recycleView);
        await(() -> ((MusicAdapter) list.getAdapter()).getData().size() == 1);
        assertEquals("稻香", first(list).getMusicName());
    }
}
