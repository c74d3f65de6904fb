/*
 * Receives HMS push events and forwards them. The device token goes to PushUtils, and the device
 * info is then saved. Pass-through bytes are decoded as UTF-8 JSON into a PushMessageBean for
 * AllPushReceiver. An opened notification starts MainActivity with the bean parsed from the
 * extras.
 */
package com.syvarix.chatroom.push;

import android.content.Context;
import android.os.Bundle;

import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.syvarix.chatroom.feature.main.view.MainActivity;
import com.syvarix.chatroom.model.SettingModel;

import java.nio.charset.StandardCharsets;

/**
 * 华为推送(HMS)的接收：设备token、透传消息、点击通知
 */
public class HuaweiPushReceiver extends PushReceiver {

    /**
     * 注册成功：保存token并上报设备信息
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Stored before saveDeviceInfo runs, so the new token is already in place for it.
        PushUtils.onRegistered(token);
        SettingModel.INSTANCE.saveDeviceInfo();
    }

    /**
     * 透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        AllPushReceiver.onPassThroughMsgEvent(context,
                GsonUtil.convertJson2Bean(new String(msg, StandardCharsets.UTF_8), PushMessageBean.class));
        return false;
    }

    /**
     * 点击了通知：带着推送内容打开 MainActivity
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (event == Event.NOTIFICATION_OPENED) {
            MainActivity.Companion.startActivity(context,
                    GsonUtil.convertJson2Bean(extras.getString(BOUND_KEY.pushMsgKey), PushMessageBean.class));
        }
    }
}
