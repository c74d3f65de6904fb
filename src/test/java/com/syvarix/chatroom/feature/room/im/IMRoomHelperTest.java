/*
 * Checks IMRoomHelper against the local IM hub. A logged-in account enters room r1, its own text
 * comes back through onScreenMsg, and a system broadcast of type 5 reaches onSendGiftMsg. Once the
 * hub turns the room's chat off, a second send only shows the closed-chat toast.
 */
package com.syvarix.chatroom.feature.room.im;

import android.app.Application;

import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.im.IMHelper;
import com.syvarix.chatroom.feature.im.ImTestSupport;
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.im.ImHub;

import static org.junit.Assert.assertEquals;

/** Room messages: IMRoomHelper over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMRoomHelperTest {
    @After
    public void logout() {
        IMHelper.logout();
    }

    /**
     * Every callback the helper invokes is recorded by name, in order, and each ChatMsgBean first
     * argument goes into beans, so beans.get(1) is the second bean seen.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<ChatMsgBean> beans = new ArrayList<>();

    private final IMCallBack screen = (IMCallBack) Proxy.newProxyInstance(IMCallBack.class.getClassLoader(),
            new Class<?>[]{IMCallBack.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                // Calls without arguments get null args, hence the check; every callback returns
                // null.
                if (args != null && args[0] instanceof ChatMsgBean) beans.add((ChatMsgBean) args[0]);
                return null;
            });

    @Test
    public void sendReceiveAndAMutedRoom() throws Exception {
        ImTestSupport.startServer();
        ImHub.registerAccount("u1", "im-1", "{}");
        ImTestSupport.login("u1", "im-1");

        IMRoomHelper.INSTANCE.enterRoom("r1", screen);
        IMRoomHelper.INSTANCE.sendRoomMsg("大家好", 0);
        ImTestSupport.await(() -> calls.contains("onScreenMsg"));
        assertEquals("大家好", beans.get(0).getMsgContent());

        ImHub.broadcastRoom("r1", "system", "{\"msgType\":5,\"chatroomId\":\"r1\",\"giftName\":\"玫瑰\"}");
        ImTestSupport.await(() -> calls.contains("onSendGiftMsg"));
        assertEquals("玫瑰", beans.get(1).getGiftName());

        ImHub.setRoomChatOff("r1", true, null);
        IMRoomHelper.INSTANCE.sendRoomMsg("还在吗", 0);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.room_chat_msg_close_tip);
        ImTestSupport.await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // Still exactly one onScreenMsg shows the muted send was not echoed.
        assertEquals(1, calls.stream().filter("onScreenMsg"::equals).count());
        IMRoomHelper.INSTANCE.onLeaveRoom();
    }
}
