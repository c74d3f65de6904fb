/*
 * Formats millisecond timestamps and durations as text, and runs a one-second countdown that
 * forwards ticks and completion to an ICountDownTime listener. The room, music and order formats
 * all truncate to whole seconds first. Room time switches to the hour form at exactly one hour,
 * and the hour form is shared through formatHms.
 */
package com.britetix.androidlib.util;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 按pattern格式化毫秒时间戳，例如parseTime(0, "yyyy-MM-dd")
     */
    public static String parseTime(long timeMillis, String pattern) {
        // Builds a new SimpleDateFormat on each call, using the default time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 房间计时：不足一小时为"mm:ss"，否则"HH:mm:ss"
     */
    public static String getRoomTimeFormat(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return formatHms(seconds);
        }
        // Below one hour the minutes never exceed 59: 3599000 ms gives 59:59.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 音乐进度"mm:ss"，例如185000毫秒为"03:05"
     */
    public static String getMusicTimeFormat(long millis) {
        long seconds = millis / 1000;
        // Minutes are not folded into hours, so 3725000 ms gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 订单剩余时间"HH:mm:ss"
     */
    public static String getOrderRestTimeFormat(long millis) {
        return formatHms(millis / 1000);
    }

    private static String formatHms(long seconds) {
        // 3725 seconds gives 01:02:05. Hours are not wrapped at 24.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 在主线程倒计时seconds秒，每秒回调onTick(剩余秒数)，结束时回调onComplete
     */
    public static void countDownTime(int seconds, @NonNull ICountDownTime listener) {
        // seconds * 1000L multiplies as a long, so large counts do not overflow int.
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so a tick that arrives at 9990 ms
                // reports 9.
                listener.onTick(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                listener.onComplete();
            }
        }.start();
    }

    public interface ICountDownTime {
        void onTick(long time);

        void onComplete();
    }
}
