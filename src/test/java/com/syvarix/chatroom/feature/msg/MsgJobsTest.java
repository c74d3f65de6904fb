/*
 * Robolectric tests of the message tab, the one-to-one chat and the chat settings, each run
 * against a fresh StubServer with ImHub reset first. login goes through the app's own code
 * request, SMS login and IM login, then waits until the IM kit reports the expected account, so a
 * test switches users simply by calling it again. Screens are reached the way the app reaches
 * them: the message tab through TabTestSupport, and chats by capturing the intent from
 * IMHelper.startP2PSession. Results are found by searching view trees for text. Chat activities
 * are collected so that teardown destroys them before logging out of IM and stopping the server.
 */
package com.syvarix.chatroom.feature.msg;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.Navigator;
import com.syvarix.chatroom.feature.home.TabTestSupport;
import com.syvarix.chatroom.feature.im.IMHelper;
import com.syvarix.chatroom.feature.im.IMUtils;
import com.syvarix.chatroom.feature.im.view.ChatSettingActivity;
import com.syvarix.chatroom.feature.login.model.LoginModel;
import com.syvarix.chatroom.feature.login.model.UserBean;
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel;
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity;
import com.syvarix.chatroom.feature.msg.view.MsgFragment;
import com.syvarix.chatroom.feature.msg.view.tab.FanMsgFragment;
import com.syvarix.chatroom.feature.msg.view.tab.FollowMsgFragment;
import com.syvarix.chatroom.feature.msg.view.tab.FriendMsgFragment;
import com.syvarix.chatroom.feature.msg.view.tab.RegularMsgFragment;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;
import com.syvarix.chatroom.net.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StubServer;
import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab (MainFragment's third tab in MainActivity), the P2P chat and the chat settings,
 * against the server stand-in and its IM side. Users: cr1 小鹿 (owner of room 100001), cr2 阿杰, cr3 糖糖.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    /**
     * Replaced in every test, after ImHub is reset.
     */
    private StubServer server;
    /** Destroyed after the test, so that no session screen is left observing the IM client. */
    private final List<ActivityController<?>> chats = new ArrayList<>();

    @Before
    public void startServer() {
        ImHub.reset();
        server = StubServer.start();
        System.setProperty("chatroom.server", server.url());
    }

    @After
    public void stopServer() {
        TabTestSupport.closeTabs();
        // Destroys each chat opened in the test before the IM logout that follows.
        chats.forEach(ActivityController::destroy);
        IMHelper.logout();
        server.stop();
    }

    /**
     * Wraps a consumer as a Callback. A failure throws, so a refused request fails the test, with
     * "failed" as the message when no failure object is given.
     */
    private static <T> Callback<T> callback(Consumer<T> onResponse) {
        return new Callback<T>() {
            @Override
            public void onResponse(T response) {
                onResponse.accept(response);
            }

            @Override
            public void onFailure(ResponseFailure response) {
                throw new AssertionError(response == null ? "failed" : response.getMsg());
            }
        };
    }

    /** Logs in with the phone's SMS code as LoginFragment does, then to IM as MainFragment does. */
    private void login(String phone, String userName) {
        LoginModel model = new LoginModel();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        // Requests a code for the phone and ignores the answer, because the test reads the code
        // from the server instead.
        model.getCode(callback(code -> { }), params);
        await(() -> server.codeFor(phone) != null);
        params.put("phoneCode", server.codeFor(phone));
        // A one-element array lets the lambda hand the login result out.
        UserBean[] bean = new UserBean[1];
        model.onLogin(callback(b -> bean[0] = b), params);
        await(() -> bean[0] != null);
        // Saves the logged-in user before the IM login.
        bean[0].getUserInfo().save();
        // Logging out first lets consecutive calls move from one account to the next; the wait
        // below checks that IM is now on the given user name.
        IMHelper.logout();
        IMUtils.INSTANCE.loginIM(null);
        await(() -> userName.equals(NimUIKit.getAccount()));
    }

    /**
     * Follows the member as the logged-in user and waits for the server's answer.
     */
    private static void follow(long memberId) {
        boolean[] done = new boolean[1];
        ProfileModel.INSTANCE.onFollowUser(memberId, true, callback(r -> done[0] = true));
        await(() -> done[0]);
    }

    /**
     * Polls the condition, draining the main looper and sleeping 10 ms between checks, and fails
     * with "timed out" after ten seconds.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Collects, depth first, the text of the view itself if it is a TextView and of every TextView
     * below it. A view that is not a ViewGroup ends the descent, so a row holding a nickname and a
     * message yields both.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the argument, or null
     * when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message tab, as MainActivity opens it. */
    private static MsgFragment openMsgTab() {
        return TabTestSupport.openTab(R.id.rb_tab_msg, MsgFragment.class);
    }

    /**
     * The first child fragment of the given type; if none exists, the test fails with the type's
     * simple name.
     */
    private static View tab(MsgFragment msg, Class<? extends Fragment> type) {
        for (Fragment f : msg.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The tab's list lists this user, and the count on the tab is the list's size. */
    private static void assertListed(Class<? extends Fragment> type, String nickName, String tabTitle) {
        MsgFragment msg = openMsgTab();
        // Waits for both the nickname in the tab's list and the title with its count, such as 关注 1
        // for one follow.
        await(() -> texts(tab(msg, type)).contains(nickName) && texts(msg.getView()).contains(tabTitle));
    }

    /** The P2P chat with the account, opened as the app opens it. */
    private P2PMessageActivity openChat(String account) {
        // A plain caller activity whose started intent is captured and used to build the chat.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IMHelper.startP2PSession(caller, account);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The controller is kept so stopServer can destroy the chat.
        chats.add(Robolectric.buildActivity(P2PMessageActivity.class, intent).setup());
        return (P2PMessageActivity) chats.get(chats.size() - 1).get();
    }

    private static void sendText(String to, String text) {
        // Sends a P2P text to the given account as the IM account currently logged in.
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
    }

    @Test
    public void recentConversationWithUnreadCountAndDelete() {
        login("13800000001", "cr1");
        login("13800000002", "cr2");
        // Sent while logged in as cr2, before cr1 logs back in to read it.
        sendText("cr1", "在吗");
        login("13800000001", "cr1");
        MsgFragment msg = openMsgTab();
        View regular = tab(msg, RegularMsgFragment.class);
        await(() -> texts(regular).contains("阿杰"));
        assertTrue(texts(regular).contains("在吗"));
        // The unread count for the one message.
        assertTrue(texts(regular).contains("1"));

        regular.findViewById(R.id.btn_delete).performClick();
        // Deleting empties the adapter at once, with no wait.
        assertEquals(0, ((RecyclerView) regular.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        View reopened = tab(openMsgTab(), RegularMsgFragment.class);
        // A freshly opened tab shows the empty view, so the deletion lasts beyond the first
        // fragment.
        await(() -> reopened.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followingEachOtherMakesFriendsAndOpensTheProfile() {
        login("13800000002", "cr2");
        // cr2 follows member 1 and cr1 then follows member 2, so each follows the other.
        follow(1);
        login("13800000001", "cr1");
        follow(2);
        MsgFragment msg = openMsgTab();
        View friends = tab(msg, FriendMsgFragment.class);
        // One mutual follow gives one friend, shown as 好友 1 in the tab title.
        await(() -> texts(friends).contains("阿杰") && texts(msg.getView()).contains("好友 1"));

        friends.findViewById(R.id.main).performClick();
        Intent profile = shadowOf(msg.getActivity()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The friend's member id 2 travels as the "LONG" extra.
        assertEquals(2L, profile.getLongExtra("LONG", 0));
    }

    @Test
    public void aFollowedUserShowsInFollows() {
        login("13800000001", "cr1");
        follow(3);
        // One follow gives the title 关注 1.
        assertListed(FollowMsgFragment.class, "糖糖", "关注 1");
    }

    @Test
    public void aFanShowsInFans() {
        login("13800000003", "cr3");
        follow(1);
        login("13800000001", "cr1");
        // After cr3 follows member 1, cr1 sees one fan.
        assertListed(FanMsgFragment.class, "糖糖", "粉丝 1");
    }

    @Test
    public void aSentTextReachesTheOtherAccount() {
        login("13800000002", "cr2");
        login("13800000001", "cr1");
        P2PMessageActivity chat = openChat("cr2");
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("你好");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Lets the send run before the test switches accounts.
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver logs in and reads its history with cr1 from IM.
        login("13800000002", "cr2");
        List<IMMessage> history = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageHistory("cr1", SessionTypeEnum.P2P)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Results are appended from the callback, and the await then expects
                        // exactly one message.
                        history.addAll(result);
                    }
                });
        await(() -> history.size() == 1);
        assertEquals("你好", history.get(0).getContent());
    }

    @Test
    public void anInviteCardOpensItsRoom() {
        login("13800000002", "cr2");
        login("13800000001", "cr1");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("roomNo", "100001");
        params.put("usernameList", "[\"cr2\"]");
        Object[] sent = new Object[1];
        // Posts the invite for room 100001 to cr2 directly over HTTP, while cr1 is the logged-in
        // user.
        HttpUtils.getInstance().doPost("https://api.voiceroom.example/chatroom/api/member/add_invite_room_msg", params,
                callback(r -> sent[0] = r));
        await(() -> sent[0] != null);

        login("13800000002", "cr2");
        P2PMessageActivity chat = openChat("cr1");
        // The card has arrived once the room's title text appears in the chat window.
        await(() -> texts(chat.getWindow().getDecorView()).contains("小鹿的电台"));
        // The message tab's activity is opened before the click, and the room start is then read
        // from that activity's started intents.
        FragmentActivity main = openMsgTab().getActivity();
        // The first child of the first message row is the invite card.
        View card = ((ViewGroup) ((RecyclerView) chat.findViewById(R.id.messageListView)).getChildAt(0)).getChildAt(0);
        card.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The started room carries 1 as its Navigator.LONG extra.
        assertEquals(1L, room.getLongExtra(Navigator.LONG, 0));
    }

    @Test
    public void chatSettingsOpenThePartnersProfile() {
        login("13800000002", "cr2");
        login("13800000001", "cr1");
        P2PMessageActivity chat = openChat("cr2");
        // The button is found by its 设置 text rather than by an id.
        withText(chat.getWindow().getDecorView(), "设置").performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), intent.getComponent().getClassName());

        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
        // Waits for the partner's nickname to load into the settings screen.
        await(() -> "阿杰".equals(((TextView) settings.findViewById(R.id.tv_nick_name)).getText().toString()));
        settings.findViewById(R.id.cl_member_info).performClick();
        Intent profile = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The partner's member id, 2, is the "LONG" extra of the profile.
        assertEquals(2L, profile.getLongExtra("LONG", 0));
    }
}
