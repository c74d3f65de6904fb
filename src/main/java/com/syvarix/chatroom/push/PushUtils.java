/*
 * Keeps the chosen push channel and the vendor device id in static fields for the whole process.
 * registerPush sets the channel from Rom's manufacturer checks. onRegistered stores the id that
 * getRegisterId returns, which is null until then.
 */
package com.syvarix.chatroom.push;

import android.content.Context;
import android.os.Build;

/**
 * 厂商推送：华为(HMS，由MainActivity连接)、小米。注册成功后厂商回调的设备id经 onRegistered 保存，
 * 登录后由 SettingModel.saveDeviceInfo 上报
 */
public class PushUtils {

    public static final int PUSH_TYPE_NONE = 0;
    public static final int PUSH_TYPE_HUAWEI = 1;
    public static final int PUSH_TYPE_XIAOMI = 2;

    private static int sPushType = PUSH_TYPE_NONE;
    private static String sRegisterId;

    /**
     * 按手机系统选择推送通道
     */
    public static void registerPush(Context context) {
        if (Rom.isEmui()) {
            sPushType = PUSH_TYPE_HUAWEI;
        } else if (Rom.isMiui()) {
            sPushType = PUSH_TYPE_XIAOMI;
        } else {
            // Every other manufacturer gets PUSH_TYPE_NONE, which is also the value before
            // registerPush runs.
            sPushType = PUSH_TYPE_NONE;
        }
    }

    /**
     * 厂商推送注册成功，返回设备id
     */
    public static void onRegistered(String registerId) {
        sRegisterId = registerId;
    }

    public static String getRegisterId() {
        return sRegisterId;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getPushType() {
        return sPushType;
    }
}
