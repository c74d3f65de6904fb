package com.syvarix.chatroom.helper.rtc;

import android.app.Application;

import com.britetix.androidlib.util.Utils;
import com.syvarix.agora.AgoraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The room's voice and its speaking halo: a broadcaster in the room is heard until the mic is switched off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcHelperTest {

    @Test
    public void aBroadcasterIsHeardUntilTheMicIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.initApplication(app);
        // The engine is the process's: an earlier test's one, whose microphone may be off, goes as in a new
        // process.
        AgoraUtils.getInstance().onDestroy();
        RtcHelper.INSTANCE.initRtc(app);
        List<Long> speaking = new CopyOnWriteArrayList<>();
        RtcHelper.INSTANCE.setOnUserSpeakingListener((uid, volume) -> speaking.add(uid));

        RtcHelper.INSTANCE.onEnterRoom("1001", true);
        for (int i = 0; i < 100 && speaking.isEmpty(); i++) Thread.sleep(20);
        assertFalse(speaking.isEmpty());

        RtcHelper.INSTANCE.switchMicro(false);
        Thread.sleep(100);
        speaking.clear();
        Thread.sleep(600);
        assertTrue(speaking.isEmpty());
        RtcHelper.INSTANCE.onLeaveRoom();
        assertFalse(RtcHelper.INSTANCE.isJoinedChannel());
    }
}
