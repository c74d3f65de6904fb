/*
 * Click listener that drops clicks arriving within 500 ms of the last click it handled. Only
 * handled clicks reset the timer.
 */
package com.britetix.androidlib.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖点击：距上次被处理的点击不足500毫秒的点击被忽略
 */
public abstract class OnDebounceClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;
    /**
     * Starting at -500 ms lets the very first click through even just after boot, when
     * elapsedRealtime is close to 0.
     */
    private long mLastClickTime = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 1000, 1300 and 1600 ms; 1300 is dropped (300 < 500), and 1600 is
        // handled because 600 ms have passed since 1000.
        if (now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        handleClickEvent(v);
    }

    public abstract void handleClickEvent(View v);
}
