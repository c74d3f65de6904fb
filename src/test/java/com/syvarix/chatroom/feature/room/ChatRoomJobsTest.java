/*
 * Exercises the chat room screen with Robolectric against a StubServer and its IM hub. The
 * logged-in member acts through the real screens. Other members act through raw HTTP: form posts
 * to the server API and JSON posts to the IM paths. login goes through LoginModel and then logs
 * NIM in with the saved login info. api logs a stored user in on first use and puts their token in
 * front of the parameters. await drains the main looper while polling, so replies and IM events
 * reach the views. The room's controller is kept in a field so teardown can destroy a room a test
 * left open, before IM logout and server shutdown.
 */
package com.syvarix.chatroom.feature.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;
import com.syvarix.chatroom.feature.main.view.MainActivity;
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.model.SettingModel;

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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.support.v4.util.ArrayMap;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat room as the app opens it (ChatRoomActivity.startActivity),
 * against the server stand-in and its IM side; the second member acts through the server's API and IM paths.
 */
// The WeChat SDK's classes (version 51, no stack map frames) fail the JVM's verifier as served;
// Robolectric writes them anew, with frames, when their package is instrumented.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        instrumentedPackages = "com.tencent.mm.opensdk")
public class ChatRoomJobsTest {

    /**
     * Started fresh for each test. Its store holds the users, their tokens and balances, which the
     * tests read back.
     */
    private StubServer server;

    @Before
    public void startServer() {
        ImHub.reset();
        server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stopServer() {
        // The back test destroys the room itself, so a room is only torn down here if it is still
        // alive.
        if (roomController != null && !roomController.get().isDestroyed()) {
            roomController.pause().stop().destroy();
        }
        // Logging NIM out after each test lets the next test's init and login start from a
        // logged-out client.
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the server's login path (LoginModel) as the app does, then into IM with the saved user. */
    private void login(String phone) {
        // The store issues a code for the phone and codeFor reads it back, so the login form gets
        // a valid phoneCode.
        server.store.sendCode(phone);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("phoneCode", server.codeFor(phone));
        boolean[] done = {false};
        new LoginModel().onLogin(new Callback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                response.getUserInfo().save();
                done[0] = true;
            }

            @Override
            public void onFailure(ResponseFailure failure) {
                // A failed login fails the test with the server's message.
                throw new AssertionError(failure.getMsg());
            }
        }, params);
        // The callback only sets a flag, so the test waits on it while the looper is drained.
        await(() -> done[0]);
        // Logs out any earlier session first, so init uses this user's saved login info. The test
        // then waits for LOGINED before the room is opened.
        NIMClient.getService(AuthService.class).logout();
        NIMClient.init(RuntimeEnvironment.getApplication(), UserInfo.Companion.getLoginInfo(), new SDKOptions());
        SettingModel.INSTANCE.getGiftList();
        await(() -> NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED);
    }

    /** Another member's client: logs in through the server's login path and calls the API with that token. */
    private JsonObject api(long userId, String path, String... params) throws Exception {
        JsonObject user = server.store.user(userId);
        // The first call for a user goes through the code and login paths. Later calls reuse the
        // token that login left in the store's user JSON.
        if (!user.has("token")) {
            String phone = user.get("phone").getAsString();
            post("/chatroom/api/index/get_phone_code", "phone", phone);
            post("/chatroom/api/index/login", "phone", phone, "phoneCode", server.codeFor(phone));
        }
        // The token pair goes first, so ("roomNo", "100001") becomes ("token", t, "roomNo",
        // "100001").
        String[] withToken = new String[params.length + 2];
        withToken[0] = "token";
        withToken[1] = user.get("token").getAsString();
        System.arraycopy(params, 0, withToken, 2, params.length);
        return post("/chatroom/" + path, withToken);
    }

    private JsonObject post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Parameters come in key and value pairs, and only values are URL-encoded. For example,
        // "phone", "13800000002" gives phone=13800000002. An odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString());
    }

    /** Another member's IM client: /im/login, /im/room/enter, /im/room/send ... of the IM stand-in. */
    private JsonObject im(String op, JsonObject body) throws Exception {
        return send("/im/" + op, "application/json", body.toString());
    }

    private JsonObject send(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an HTTP error status, so only replies with a success
        // status are parsed.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The owner (user 1, IM account cr1) says something in their room 50001 over IM. */
    private void ownerSays(String content) throws Exception {
        JsonObject body = new JsonObject();
        // The same body is first used to log cr1 in and is then reused, with roomId added, to
        // enter room 50001.
        body.addProperty("account", "cr1");
        body.addProperty("token", "im-token-1");
        im("login", body);
        body.addProperty("roomId", "50001");
        im("room/enter", body);
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", 2);
        msg.addProperty("chatroomId", "50001");
        msg.addProperty("senderId", 1);
        msg.addProperty("senderName", "小鹿");
        msg.addProperty("role", 1);
        msg.addProperty("msgContent", content);
        // The chat message travels as a JSON string inside the IM send's content field, addressed
        // from cr1 to the room.
        JsonObject send = new JsonObject();
        send.addProperty("from", "cr1");
        send.addProperty("to", "50001");
        send.addProperty("content", msg.toString());
        assertEquals(200, im("room/send", send).get("code").getAsInt());
    }

    /** Opens the room of the owner as the app does (ChatRoomActivity.startActivity's intent). */
    private ActivityController<ChatRoomActivity> roomController;

    private ChatRoomActivity openRoom(long ownerId) {
        // The bare caller activity only captures the intent that ChatRoomActivity.startActivity
        // builds for this owner.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomActivity.Companion.startActivity(caller, ownerId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Kept in the field so later steps and teardown can drive or destroy this room's
        // lifecycle.
        roomController = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        return roomController.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View seat(Activity room, int microNum) {
        // Seat 0 is the anchor view. Other seats map to grid child microNum - 1, so seat 2 is
        // child 1. Only laid-out children are returned.
        return microNum == 0 ? room.findViewById(R.id.seat_anchor)
                : ((GridView) room.findViewById(R.id.gv_seats)).getChildAt(microNum - 1);
    }

    /** Whether the room's message list holds a message with this content. */
    private static boolean chatShows(Activity room, String content) {
        RecyclerView list = room.findViewById(R.id.recycleView);
        // Every item is read as a ChatMsgBean, and the list matches on exact content.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (content.equals(((ChatMsgBean) item).getMsgContent())) return true;
        }
        return false;
    }

    /** User 2 in the room of user 1, who sits on the anchor seat. */
    private ChatRoomActivity enterRoomOfUser1() throws Exception {
        // User 1 first creates their room through the API. Then user 2 logs in on the device and
        // opens it.
        api(1, "api/member/room/add_room");
        login("13800000002");
        ChatRoomActivity room = openRoom(1);
        await(() -> "小鹿的电台".equals(text(room, R.id.tv_room_name)));
        return room;
    }

    @Test
    public void enteringShowsTheRoomNameAndTheOwnerOnTheAnchorSeat() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        assertEquals("房主: 小鹿", text(seat(room, 0), R.id.tv_member_name));
        // The grid's adapter holds 8 seats besides the anchor.
        assertEquals(8, ((GridView) room.findViewById(R.id.gv_seats)).getAdapter().getCount());
    }

    @Test
    public void passwordRoomAsksForThePasswordAndAWrongOneShowsTheServersMessage() {
        login("13800000002");
        ChatRoomActivity room = openRoom(3);
        // The password field appears because user 3's room asks for one.
        await(() -> room.findViewById(R.id.et_input) != null);
        assertEquals("请输入房间密码", ShadowToast.getTextOfLatestToast());
        EditText password = room.findViewById(R.id.et_input);
        // No confirm button is pressed. Setting the text is what the test relies on to submit,
        // first with a wrong password and then with the right one.
        password.setText("0000");
        await(() -> "房间密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("1234");
        await(() -> "糖糖的歌房".equals(text(room, R.id.tv_room_name)));
    }

    @Test
    public void chatShowsButNotWhilePublicChatIsOff() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        room.findViewById(R.id.iv_input_msg).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_floating_editor)).setText("大家好");
        editor.findViewById(R.id.tv_floating_editor_send).performClick();
        await(() -> chatShows(room, "大家好"));

        // operateType 2 turns public chat off and hides the input button. A message sent while it
        // is off must never show, even after operateType 1 turns chat back on.
        api(1, "api/member/room/edit_room_scrn", "roomNo", "100001", "operateType", "2");
        await(() -> room.findViewById(R.id.iv_input_msg).getVisibility() == View.GONE);
        ownerSays("关了公屏");
        api(1, "api/member/room/edit_room_scrn", "roomNo", "100001", "operateType", "1");
        ownerSays("开了公屏");
        await(() -> chatShows(room, "开了公屏"));
        // By the time the later message shows, the earlier one would already be in the list had it
        // been accepted.
        assertFalse(chatShows(room, "关了公屏"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_input_msg).getVisibility());
    }

    @Test
    public void giftLowersTheBalanceAndFliesToTheReceiversSeat() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        room.findViewById(R.id.ib_gift).performClick();
        idle();
        GridView gifts = (GridView) ((ViewGroup) room.findViewById(R.id.view_pager)).getChildAt(0);
        // Selects the first gift on the first page of the gift pager before sending.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        room.findViewById(R.id.tv_send_gift).performClick();
        // One gift takes the balance from 800 to 799 on the server. The saved user is expected to
        // match once the animation view shows.
        await(() -> server.store.user(2).get("balance").getAsLong() == 799);
        View giftToAnchor = ((ViewGroup) room.findViewById(R.id.fl_gift)).getChildAt(0);
        await(() -> giftToAnchor.getVisibility() == View.VISIBLE);
        assertEquals(799, UserInfo.Companion.getUserInfo().getBalance());
    }

    @Test
    public void theCountListOfAPanelOpenedFromACardShowsEveryRow() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        seat(room, 0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_gift).performClick();
        // Opens the count list inside the gift panel that the anchor's card opened.
        room.findViewById(R.id.tv_send_gift_count).performClick();
        RecyclerView counts = room.findViewById(R.id.rv_gift_special_num);
        await(() -> counts.getChildCount() > 0);
        // No member row: the list stands between the panel's top and the count button, its rows scroll in it.
        assertEquals(View.GONE, room.findViewById(R.id.cl_member_list).getVisibility());
        // The list must lie between the panel's top and the count button, so its rows scroll
        // inside it instead of overlapping.
        assertTrue(counts.getTop() >= 0 && counts.getBottom() <= room.findViewById(R.id.tv_send_gift_count).getTop());
        // Row 1 sets the count to 10. Row 6 is scrolled into view before it is clicked and sets
        // 1314.
        counts.getChildAt(1).performClick();
        assertEquals("10", text(room, R.id.tv_send_gift_count));
        room.findViewById(R.id.tv_send_gift_count).performClick();
        counts.scrollToPosition(6);
        await(() -> counts.findViewHolderForAdapterPosition(6) != null);
        counts.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("1314", text(room, R.id.tv_send_gift_count));
    }

    @Test
    public void aSeatTakenByAnotherMemberFillsThroughTheImEvent() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        // User 3 joins user 1's room and takes seat 2 through the API. The device's seat only
        // learns of it through the IM event.
        api(3, "api/index/add_other_room", "otherMebId", "1", "password", "");
        api(3, "api/member/room/edit_up_micro", "roomNo", "100001", "userName", "cr3", "microNo", "2");
        await(() -> text(seat(room, 2), R.id.tv_member_name).contains("糖糖"));
    }

    @Test
    public void aFollowedMembersCardShowsTheFollowWhenReopened() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        seat(room, 0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        ImageView like = card.findViewById(R.id.iv_like);
        like.performClick();
        // The icon is checked by the resource it was created from, waiting until the follow reply
        // switches it to the liked drawable.
        await(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.icon_liked);
        card.dismiss();
        seat(room, 0).performClick();
        // Reopening the card shows the same dialog instance, so the like view kept from before is
        // checked again.
        await(card::isShowing);
        assertEquals(R.drawable.icon_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockingASeatShowsTheLockAndBlocksIt() throws Exception {
        login("13800000001");
        ChatRoomActivity room = openRoom(1);
        await(() -> "小鹿的电台".equals(text(room, R.id.tv_room_name)));
        GridView seats = room.findViewById(R.id.gv_seats);
        // Seat 3 is grid child 2, so view and position both point at the same seat. The owner's
        // click opens the seat menu.
        seats.performItemClick(seat(room, 3), 2, 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lock_seat).performClick();
        await(() -> seat(room, 3).findViewById(R.id.iv_icon_locked).getVisibility() == View.VISIBLE);
        // User 3 joins without a password field this time, then asks for the locked seat 3, and
        // the server must answer with a non-200 code.
        api(3, "api/index/add_other_room", "otherMebId", "1");
        JsonObject taken = api(3, "api/member/room/edit_up_micro", "roomNo", "100001", "userName", "cr3", "microNo", "3");
        assertTrue(taken.get("code").getAsInt() != 200);
    }

    @Test
    public void roomCountdownTicks() throws Exception {
        login("13800000001");
        ChatRoomActivity room = openRoom(1);
        await(() -> "小鹿的电台".equals(text(room, R.id.tv_room_name)));
        room.findViewById(R.id.ib_edit_room).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_count_time).performClick();
        GridView times = ShadowDialog.getLatestDialog().findViewById(R.id.gv_time);
        // Picks the first duration in the countdown menu and starts the room timer.
        times.getAdapter().getView(0, null, times).findViewById(R.id.tv_time).performClick();
        TextView countdown = room.findViewById(R.id.tv_room_count_time);
        await(() -> countdown.getVisibility() == View.VISIBLE);
        String first = countdown.getText().toString();
        // Two seconds of looper time must change the shown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(first.equals(countdown.getText().toString()));
    }

    @Test
    public void favouritingTheRoomShowsOnItsButton() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        ImageButton collect = room.findViewById(R.id.ib_collect_room);
        collect.performClick();
        await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.icon_room_collect_selected);
    }

    @Test
    public void backShowsTheFloatingWindowWhoseCloseButtonLeavesTheRoom() throws Exception {
        ChatRoomActivity room = enterRoomOfUser1();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent(room, MainActivity.class).putExtra("BOOLEAN", false)).setup();
        MainActivity main = mainController.get();
        room.onBackPressed();
        assertTrue(room.isFinishing());
        roomController.pause().stop().destroy();
        idle();
        ViewGroup floating = main.findViewById(R.id.rl_float_container);
        assertEquals("小鹿的电台", text(floating, R.id.tv_room_name));
        // After back, user 2 is still counted online. Only the float's close button drops the
        // room's online list from 2 to 1.
        assertEquals(2, api(1, "api/index/get_room_online_member_list", "roomNo", "100001").getAsJsonArray("data").size());
        floating.findViewById(R.id.iv_close_float_room).performClick();
        assertEquals(0, floating.getChildCount());
        // The lambda cannot throw checked exceptions, so API errors are turned into test failures.
        await(() -> {
            try {
                return api(1, "api/index/get_room_online_member_list", "roomNo", "100001").getAsJsonArray("data").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The main activity is not handled by teardown, so it is destroyed here.
        mainController.destroy();
    }
}
