/*
 * Tells Huawei and Honor phones (as EMUI) and Xiaomi phones (as MIUI) apart by Build.MANUFACTURER,
 * ignoring case.
 */
package com.syvarix.chatroom.push;

import android.os.Build;

/**
 * 手机系统(ROM)判断，用于选择厂商推送
 */
public class Rom {

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
