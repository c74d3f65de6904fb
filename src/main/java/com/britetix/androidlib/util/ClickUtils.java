/*
 * Debounces clicks with one shared last view id and time, so only the most recent accepted view is
 * tracked.
 */
package com.britetix.androidlib.util;

import android.os.SystemClock;
import android.view.View;

public final class ClickUtils {

    private static final long INTERVAL = 500;
    private static int sLastViewId = View.NO_ID;
    /**
     * Starting at -500 lets the first click pass: now - (-500) is at least 500, since
     * elapsedRealtime is never negative.
     */
    private static long sLastClickTime = -INTERVAL;

    private ClickUtils() {
    }

    /**
     * 同一个view在500毫秒内的再次点击返回false
     */
    public static boolean isNormalClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Example: A at 1000 ms is accepted, A at 1300 ms is rejected (300 < 500) and A at 1500 ms
        // is accepted. Rejected clicks do not move the time.
        boolean normal = view.getId() != sLastViewId || now - sLastClickTime >= INTERVAL;
        if (normal) {
            sLastViewId = view.getId();
            sLastClickTime = now;
        }
        return normal;
    }
}
