package com.syvarix.chatroom.feature.im;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.model.bean.MemberBean;

import org.junit.After;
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

/** Jobs 10 and 52: a notification's messages open the P2P session (IMParseUtil, IMHelper), which reads and sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PSessionTest {
    @After
    public void logout() {
        IMHelper.logout();
    }

    @Test
    public void aNotificationOpensTheSessionThatShowsAndSends() throws Exception {
        ImTestSupport.startServer();
        ImHub.registerAccount("u1", "im-1", "{\"userName\":\"u1\"}");
        ImHub.registerAccount("u2", "im-2", "{\"userName\":\"u2\"}");
        ImTestSupport.login("u1", "im-1");
        ArrayList<IMMessage> received = new ArrayList<>();
        Observer<List<IMMessage>> observer = received::addAll;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        ImHub.sendP2P("u2", "u1", "text", "在吗", null);
        ImTestSupport.await(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);

        Application app = RuntimeEnvironment.getApplication();
        IMParseUtil.INSTANCE.parseNotifyIntent(app, new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", received));
        Intent session = shadowOf(app).getNextStartedActivity();
        P2PMessageActivity activity = Robolectric.buildActivity(P2PMessageActivity.class, session).setup().get();
        RecyclerView list = activity.findViewById(R.id.messageListView);
        ImTestSupport.await(() -> list.getAdapter().getItemCount() == 1);

        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("在的");
        activity.findViewById(R.id.buttonSendMessage).performClick();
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
        ImTestSupport.await(() -> !contacts.isEmpty());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("在的", contacts.get(0).get(0).getLastMsg());
        assertEquals(0, contacts.get(0).get(0).getUnreadCount());
    }
}
