package com.syvarix.chatroom.push;

import android.content.Context;

import com.syvarix.chatroom.feature.im.IMHelper;

/**
 * 各厂商推送的统一处理
 */
public class AllPushReceiver {

    /**
     * 点击了离线推送：私信打开对应的会话
     */
    public static void onClickedPushMsgEvent(Context context, PushMessageBean bean) {
        if (bean.getType() == PushMessageBean.TYPE_IM_MESSAGE) {
            IMHelper.startP2PSession(context, bean.getData());
        }
    }
}
