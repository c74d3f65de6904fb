/*
 * Drives the room owner's management screens end to end under Robolectric. Each test resets the IM
 * hub and starts a StubServer, whose address goes into the chatroom.server property. It sets up
 * data by posting forms as other users, logs user 1 in through LoginModel and the IM SDK, and
 * opens ChatRoomActivity from the intent its companion builds. It then clicks through the room
 * menu dialog and the fragments placed in R.id.container. Replies arrive on other threads, so
 * every check waits through await, which keeps draining the main looper; list rows are read only
 * after list() forces a layout.
 */
package com.syvarix.chatroom.feature.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.util.imageloader.GlideImpl;
import com.britetix.androidlib.util.imageloader.IImageLoader;
import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.britetix.androidlib.widget.MySwitchButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.feature.room.widget.MultiLineInput;
import com.syvarix.chatroom.feature.room.widget.SingleLineInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.support.v4.util.ArrayMap;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner (user 1) manages their room 100001 through the room menu (RoomMenuDialog) of
 * ChatRoomActivity opened as the app opens it, against the server stand-in; other members act through
 * the server's API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        instrumentedPackages = "com.tencent.mm.opensdk")
public class RoomManagementJobsTest {

    /**
     * Started fresh before each test and stopped after it; its store is called directly for users
     * and phone codes, bypassing HTTP.
     */
    private StubServer server;
    /**
     * Holds the most recently opened room; ownerOpensRoom replaces it, so the teardown only
     * reaches the last one.
     */
    private ActivityController<ChatRoomActivity> controller;
    private ChatRoomActivity room;

    @Before
    public void startServer() {
        // Clears the hub's state before a new server starts, so IM state doesn't carry over
        // between tests.
        ImHub.reset();
        server = StubServer.start();
        // Set before any login or activity start, so requests made after this point can use this
        // test's server address.
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stopServer() throws Exception {
        // Skipped when no room was opened or the activity is already destroyed, so a finished
        // controller isn't driven through pause and stop again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Puts null back into the loader field that aNewThemeReachesTheRoomsBackground replaces,
        // so its recording proxy doesn't outlive that test.
        imageLoader(null);
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    /**
     * Polls done for up to 10 seconds of wall time. Each round advances the paused main looper by
     * 100 ms so posted and delayed UI work runs, then sleeps 10 ms so network threads get time. It
     * fails with "timed out" instead of hanging.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginModel as the app does, then into IM with the saved user. */
    private void login(String phone) {
        // Has the store issue a code and reads it back with codeFor, so the login request carries
        // a code the server accepts.
        server.store.sendCode(phone);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("phoneCode", server.codeFor(phone));
        boolean[] done = {false};
        // onLogin answers asynchronously; the callback saves the returned user so
        // UserInfo.getLoginInfo has credentials below, and any failure fails the test.
        new LoginModel().onLogin(new Callback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                response.getUserInfo().save();
                done[0] = true;
            }

            @Override
            public void onFailure(ResponseFailure failure) {
                throw new AssertionError(failure.getMsg());
            }
        }, params);
        await(() -> done[0]);
        // Logging out first clears any earlier session before init starts a new one with the saved
        // user.
        NIMClient.getService(AuthService.class).logout();
        NIMClient.init(RuntimeEnvironment.getApplication(), UserInfo.Companion.getLoginInfo(), new SDKOptions());
        // IM login is asynchronous too, so the room is only opened once the status reaches
        // LOGINED.
        await(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** Another member's client: logs in through the API and calls a path under /chatroom/ with its token. */
    private JsonObject api(long userId, String path, String... params) throws Exception {
        JsonObject user = server.store.user(userId);
        // A missing token means this user hasn't logged in over HTTP yet, so a code is requested
        // and a login posted first.
        if (!user.has("token")) {
            String phone = user.get("phone").getAsString();
            post("api/index/get_phone_code", "phone", phone);
            post("api/index/login", "phone", phone, "phoneCode", server.codeFor(phone));
        }
        // Puts the token pair before the caller's pairs; api(1, path, "roomNo", "100001") posts
        // token, t, roomNo, 100001. The token is read from the same record after login, so it
        // relies on the login having written it there.
        String[] all = new String[params.length + 2];
        all[0] = "token";
        all[1] = user.get("token").getAsString();
        System.arraycopy(params, 0, all, 2, params.length);
        JsonObject reply = post(path, all);
        // Any reply code other than 200 fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply;
    }

    /**
     * Params alternate key and value, so their count must be even; the reply is parsed as one JSON
     * object.
     */
    private JsonObject post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded as UTF-8, so keys must be plain; ("a", "x y", "b", "1")
            // becomes a=x+y&b=1.
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/chatroom/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, and writing the body through the output
        // stream sends it.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error HTTP status, so only successful replies reach the
        // parser.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The owner opens their room as the app does (ChatRoomActivity.startActivity's intent). */
    private void ownerOpensRoom() {
        // A throwaway activity calls the companion's startActivity so its intent, with the extras
        // built from 1L, can be taken from its shadow and used to build the real room.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomActivity.Companion.startActivity(caller, 1L);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        room = controller.get();
        // The room counts as ready once its name view shows the expected name from the server.
        await(() -> "小鹿的电台".equals(text(room.findViewById(R.id.tv_room_name))));
    }

    /** Taps an item of the room menu and returns the screen it opened. */
    private View menu(int item) {
        // The edit button opens the menu dialog; the item is then clicked in the latest dialog
        // Robolectric recorded.
        room.findViewById(R.id.ib_edit_room).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return top();
    }

    /** Taps a view and returns the screen it opened on top of the room. */
    private View open(View screen, int id) {
        screen.findViewById(id).performClick();
        return top();
    }

    /**
     * Idles the main looper so pending fragment transactions commit, then returns the view of the
     * fragment now in R.id.container.
     */
    private View top() {
        shadowOf(Looper.getMainLooper()).idle();
        return room.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The list of a screen, laid out so its rows exist. */
    private static RecyclerView list(View screen, int id) {
        View view = screen.findViewById(id);
        // The id may name the list itself or a container holding one; in that case the first
        // RecyclerView found depth-first is used.
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view
                : (RecyclerView) find(view, RecyclerView.class);
        // A fixed 720 by 1440 layout makes the list create and bind view holders; without a layout
        // pass findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1440);
        return list;
    }

    /**
     * Depth-first: the view itself if it matches, else the first match among descendants in child
     * order, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows the list's adapter holds (-1 before it has an adapter). */
    private static int count(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Counts the adapter's data, not laid-out rows; -1 without an adapter keeps a wait for 0
        // from passing before the list loads.
        return adapter == null ? -1 : adapter.getData().size();
    }

    private static View row(View screen, int listId, int position) {
        // Lays the list out again before the lookup, so the row reflects the adapter's latest
        // data.
        return list(screen, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Records what the app hands the image loader for the room's background, then loads it as before. */
    private static void imageLoader(List<String> backgrounds) throws Exception {
        // Swaps the private static loader by reflection; null empties the field, a list installs a
        // recording proxy over a new GlideImpl.
        Field field = ImageLoadUtils.class.getDeclaredField("sImageLoader");
        field.setAccessible(true);
        IImageLoader glide = new GlideImpl();
        field.set(null, backgrounds == null ? null : Proxy.newProxyInstance(IImageLoader.class.getClassLoader(),
                new Class<?>[]{IImageLoader.class}, (proxy, method, args) -> {
                    // Only loadCustomView calls aimed at the room's cl_container view are
                    // recorded, keeping the second argument; every call is still forwarded to
                    // Glide.
                    if (method.getName().equals("loadCustomView") && ((View) args[0]).getId() == R.id.cl_container) {
                        backgrounds.add((String) args[1]);
                    }
                    return method.invoke(glide, args);
                }));
    }

    @Test
    public void aNewRoomNameShowsInTheRoom() {
        login("13800000001");
        ownerOpensRoom();
        View setting = menu(R.id.tv_room_setting);
        ((SingleLineInput) setting.findViewById(R.id.input_room_name)).setText("小鹿的新电台");
        ((MultiLineInput) setting.findViewById(R.id.input_room_introduce)).setText("欢迎来玩");
        // The title bar's right action saves the filled inputs; the test passes once the room's
        // own title shows the new name.
        setting.findViewById(R.id.ll_title_bar_right).performClick();
        await(() -> "小鹿的新电台".equals(text(room.findViewById(R.id.tv_room_name))));
    }

    @Test
    public void aUserRemovedFromTheBlacklistIsListedNoMore() throws Exception {
        // User 1 creates the room, user 2 joins it by user 1's id, and user 1 kicks user 2 by the
        // name cr2, which should leave one blacklist entry.
        api(1, "api/member/room/add_room");
        api(2, "api/index/add_other_room", "otherMebId", "1");
        api(1, "api/member/room/kick_out_room", "roomNo", "100001", "userName", "cr2");
        login("13800000001");
        ownerOpensRoom();
        View blackList = open(menu(R.id.tv_room_setting), R.id.tv_room_black_list);
        await(() -> count(list(blackList, R.id.recycleView)) == 1);
        row(blackList, R.id.recycleView, 0).findViewById(R.id.btn_remove_black_list).performClick();
        await(() -> count(list(blackList, R.id.recycleView)) == 0);
        // Checks the server too: the room's kicker list comes back empty.
        assertEquals(0, api(1, "api/member/room/get_room_kicker", "roomNo", "100001").getAsJsonArray("data").size());
    }

    @Test
    public void aRemovedAdministratorLeavesTheList() throws Exception {
        api(1, "api/member/room/add_room");
        // ids is a JSON array inside a string, here making user 2 an administrator.
        api(1, "api/member/room/add_room_manager", "roomNo", "100001", "ids", "[2]");
        login("13800000001");
        ownerOpensRoom();
        View admins = open(menu(R.id.tv_room_setting), R.id.tv_room_administrator_list);
        await(() -> count(list(admins, R.id.recycleView)) == 1);
        assertEquals("阿杰", text(row(admins, R.id.recycleView, 0).findViewById(R.id.tv_nick_name)));
        row(admins, R.id.recycleView, 0).findViewById(R.id.btn_remove_administrator).performClick();
        await(() -> count(list(admins, R.id.recycleView)) == 0);
    }

    @Test
    public void theHistoryListsTheRoomJustClosedAndTheMicLogTheOwnersSeat() {
        login("13800000001");
        ownerOpensRoom();
        View setting = menu(R.id.tv_room_setting);
        setting.findViewById(R.id.tv_close_room).performClick();
        // Closing asks for confirmation; the toggle's label changing is the sign the close went
        // through.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> text(setting.findViewById(R.id.tv_close_room)).contains("开启"));
        View history = open(setting, R.id.tv_room_history);
        await(() -> count(list(history, R.id.auto_refresh)) > 0);
        assertEquals("关闭了房间", text(row(history, R.id.auto_refresh, 0).findViewById(R.id.tv_type)));

        // Opened from the same setting view; exactly one seat entry is expected, for the owner.
        View micLog = open(setting, R.id.tv_room_wheat_history);
        await(() -> count(list(micLog, R.id.rv_wheat)) == 1);
        assertEquals("上了0号麦位", text(row(micLog, R.id.rv_wheat, 0).findViewById(R.id.tv_wheat_hint)));
    }

    @Test
    public void aNewThemeReachesTheRoomsBackground() throws Exception {
        List<String> backgrounds = new ArrayList<>();
        imageLoader(backgrounds);
        login("13800000001");
        ownerOpensRoom();
        View theme = menu(R.id.tv_change_room_bg);
        // Three themes are expected; the second row is picked and saved, after which the room must
        // hand its image to the loader as its background.
        await(() -> count(list(theme, R.id.recycleView)) == 3);
        row(theme, R.id.recycleView, 1).findViewById(R.id.cl_layout).performClick();
        theme.findViewById(R.id.ll_title_bar_right).performClick();
        await(() -> backgrounds.contains("https://static.voiceapp.example/theme/2.png"));
    }

    @Test
    public void aSwitchTurnedOffIsKeptOnReload() {
        login("13800000001");
        ownerOpensRoom();
        MySwitchButton rank = menu(R.id.tv_room_switch).findViewById(R.id.btn_setting_switch_enjoy_rank);
        assertTrue(rank.isChecked());
        rank.performClick();
        // The switch is polled for isEnabled before the room is destroyed.
        await(rank::isEnabled);
        controller.pause().stop().destroy();
        // A new activity reloads the switch page, so an unchecked switch shows the change outlived
        // the old view.
        ownerOpensRoom();
        rank = menu(R.id.tv_room_switch).findViewById(R.id.btn_setting_switch_enjoy_rank);
        assertFalse(rank.isChecked());
    }

    @Test
    public void aGiftGivenTodayShowsInTodaysTotalAndDetail() throws Exception {
        api(1, "api/member/room/add_room");
        api(2, "api/index/add_other_room", "otherMebId", "1");
        // User 2 gives five of gift 1 to the user named cr1; userNames is a JSON array inside a
        // string.
        api(2, "api/member/room/add_give_gift", "roomNo", "100001", "giftId", "1", "giftNum", "5",
                "userNames", "[\"cr1\"]");
        login("13800000001");
        ownerOpensRoom();
        View flow = menu(R.id.tv_room_flow);
        // Two flow rows are expected, today's at position 1; its date is compared with
        // LocalDate.now() in yyyy-MM-dd form.
        await(() -> count(list(flow, R.id.rv_flow)) == 2);
        View today = row(flow, R.id.rv_flow, 1);
        assertEquals(LocalDate.now().toString(), text(today.findViewById(R.id.tv_foot_cale)));
        assertEquals("5金币", text(today.findViewById(R.id.tv_flow_money)));

        today.performClick();
        // Clicking the day opens its detail; top() idles the looper first so the new fragment's
        // view is returned.
        View detail = top();
        await(() -> count(list(detail, R.id.mAutoRefresh)) == 1);
        assertEquals("5", text(detail.findViewById(R.id.tv_day_money)));
        View gift = row(detail, R.id.mAutoRefresh, 0);
        assertEquals("阿杰", text(gift.findViewById(R.id.tv_giver_name_a)));
        assertEquals("5金币", text(gift.findViewById(R.id.tv_money)));
    }
}
