/*
 * Checks IMUtils against the IM server from ImTestSupport, backed by ImHub. One test registers two
 * accounts, logs in as one and receives a message from the other, then reads the recent-contact
 * list. It deletes that contact and expects the next read to report failure. The other test logs
 * in with a stale token and expects the auth failure code and an unlogged client. Every test logs
 * out in @After.
 */
package com.syvarix.chatroom.feature.im;

import android.app.Application;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvarix.chatroom.model.bean.MemberBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.im.ImHub;

import static org.junit.Assert.assertEquals;

/** Recent conversations: IMUtils logs in to the IM stand-in and lists the contacts with unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMUtilsTest {
    @After
    public void logout() {
        IMHelper.logout();
    }

    /**
     * These fields are written by the shared callback below; JUnit creates a new test instance per
     * test, so they start empty each time.
     */
    private List<MemberBean> members;
    private boolean failed;

    private final Callback<List<MemberBean>> list = new Callback<List<MemberBean>>() {
        @Override
        public void onResponse(List<MemberBean> response) {
            members = response;
        }

        @Override
        public void onFailure(ResponseFailure response) {
            failed = true;
        }
    };

    @Test
    public void recentContactsAfterAMessageAndAfterDeleting() throws Exception {
        ImTestSupport.startServer();
        ImHub.registerAccount("u1", "im-1", "{\"userName\":\"u1\"}");
        // u2's profile JSON carries the nickName that the contact list is expected to show.
        ImHub.registerAccount("u2", "im-2", "{\"userName\":\"u2\",\"nickName\":\"小二\"}");
        ImTestSupport.login("u1", "im-1");
        // One text from u2 to u1 should give one contact with that message as its last message and
        // one unread.
        ImHub.sendP2P("u2", "u1", "text", "在吗", null);

        IMUtils.INSTANCE.getChatMsgList(list);
        ImTestSupport.await(() -> members != null);
        assertEquals(1, members.size());
        assertEquals("小二", members.get(0).getNickName());
        assertEquals("在吗", members.get(0).getLastMsg());
        assertEquals(1, members.get(0).getUnreadCount());

        // After the only recent contact is deleted, the next listing is expected to call onFailure
        // rather than return an empty list.
        NIMClient.getService(MsgService.class).deleteRecentContact2("u2", SessionTypeEnum.P2P);
        IMUtils.INSTANCE.getChatMsgList(list);
        ImTestSupport.await(() -> failed);
    }

    @Test
    public void aWrongTokenFailsTheLogin() throws Exception {
        ImTestSupport.startServer();
        // The account is registered with token im-new, so logging in with im-old must be rejected.
        ImHub.registerAccount("u1", "im-new", "{}");
        int[] code = new int[1];
        ImTestSupport.login("u1", "im-old", new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
            }

            @Override
            public void onFailed(int c) {
                code[0] = c;
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // Zero means that onFailed has not run yet.
        ImTestSupport.await(() -> code[0] != 0);
        assertEquals(ImHub.AUTH_FAILED, code[0]);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }
}
