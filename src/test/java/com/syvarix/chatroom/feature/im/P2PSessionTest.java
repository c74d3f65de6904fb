/*
 * Exercises the P2P chat screen against ImHub. Each test registers two accounts and logs in as the
 * first, and the session activity is then built from the intent the app started. One test turns a
 * received message into a notification intent, opens the session from it, sends a reply and checks
 * the message count and the contact list. The other registers the custom attachment parser and
 * opens a session holding a room invitation. It clicks the card and checks the OPEN_ROOM event
 * carrying the owner id.
 */
package com.syvarix.chatroom.feature.im;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.eventbus.Event;
import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.helper.AppSetting;
import com.syvarix.chatroom.model.bean.MemberBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.im.ImHub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A notification's messages open the P2P session (IMParseUtil, IMHelper), which reads and sends;
 * a room invitation shows as a card that opens the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is filled by onEvent only while this test is registered with EventBusManager, which
     * happens just around the card click.
     */
    private final List<Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    @Before
    public void login() throws Exception {
        ImTestSupport.startServer();
        ImHub.registerAccount("u1", "im-1", "{\"userName\":\"u1\"}");
        ImHub.registerAccount("u2", "im-2", "{\"userName\":\"u2\"}");
        ImTestSupport.login("u1", "im-1");
        // Guide pages are turned off before any activity is opened.
        AppSetting.INSTANCE.setShowGuidePages(false);
    }

    @After
    public void logout() {
        IMHelper.logout();
    }

    private RecyclerView open(Intent session, int messages) throws InterruptedException {
        P2PMessageActivity activity = Robolectric.buildActivity(P2PMessageActivity.class, session).setup().get();
        RecyclerView list = activity.findViewById(R.id.messageListView);
        // The wait lasts until the adapter holds exactly the expected number of messages. The list
        // is then measured and laid out by hand at 1080x1920 so its rows exist as children for
        // findViewById and getChildAt.
        ImTestSupport.await(() -> list.getAdapter().getItemCount() == messages);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aNotificationOpensTheSessionThatShowsAndSends() throws Exception {
        ArrayList<IMMessage> received = new ArrayList<>();
        Observer<List<IMMessage>> observer = received::addAll;
        // The observer is registered with true and removed with false once the first message
        // arrives, so later messages do not change received.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        ImHub.sendP2P("u2", "u1", "text", "在吗", null);
        ImTestSupport.await(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);

        // The received messages travel as the NOTIFY_CONTENT extra, as in a notification;
        // parseNotifyIntent should start the session whose intent is read next.
        IMParseUtil.INSTANCE.parseNotifyIntent(app, new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", received));
        RecyclerView list = open(shadowOf(app).getNextStartedActivity(), 1);
        View screen = list.getRootView();

        ((EditText) screen.findViewById(R.id.editTextMessage)).setText("在的");
        // The sent reply should appear as the second message, after the received one, and should
        // be the contact's last message with no unread count.
        screen.findViewById(R.id.buttonSendMessage).performClick();
        List<List<MemberBean>> contacts = new ArrayList<>();
        IMUtils.INSTANCE.getChatMsgList(new Callback<List<MemberBean>>() {
            @Override
            public void onResponse(List<MemberBean> response) {
                contacts.add(response);
            }

            @Override
            public void onFailure(ResponseFailure response) {
            }
        });
        // Listing the contacts is asynchronous, so the wait lasts until its callback has fired
        // once.
        ImTestSupport.await(() -> !contacts.isEmpty());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("在的", contacts.get(0).get(0).getLastMsg());
        assertEquals(0, contacts.get(0).get(0).getUnreadCount());
    }

    @Test
    public void aRoomInvitationIsACardThatOpensTheRoom() throws Exception {
        // The parser is registered before the custom message arrives, so its JSON attachment is
        // shown as a room card.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // The custom payload uses msgType 1; its roomOwnerId of 42 is the value the OPEN_ROOM
        // event should carry.
        ImHub.sendP2P("u2", "u1", "custom", "", "{\"msgType\":1,\"content\":{\"roomName\":\"夜聊\","
                + "\"roomAnnouncement\":\"欢迎\",\"roomImg\":\"https://img.example/r.png\",\"roomOwnerId\":42}}");
        IMHelper.startP2PSession(app, "u2");
        RecyclerView list = open(shadowOf(app).getNextStartedActivity(), 1);
        TextView roomName = list.findViewById(R.id.tv_room_name);
        assertEquals("夜聊", roomName.getText().toString());

        // Registration is limited to the click, so events holds only what the card tap posts.
        EventBusManager.register(this);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        EventBusManager.unRegister(this);
        assertEquals("OPEN_ROOM", events.get(0).getName());
        assertEquals(42L, events.get(0).getData());
    }
}
