/*
 * Polls a gift queue every 300 ms on its own thread and posts the head gift to the main thread
 * through GiftHandler.handleGift. isRunning acts as a gate: it is set before each post and only a
 * later setRunning(false) lets the next gift out, so gifts are handed over one at a time.
 */
package com.syvarix.chatroom.feature.room.pop.gift.queue;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.britetix.androidlib.util.LogUtils;
import com.syvarix.chatroom.feature.room.model.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:线程
 */
class Looper extends Thread {
    /**
     * Read by the loop on each pass; setStopLooper(true) makes it false so run returns after the
     * current sleep.
     */
    private volatile boolean isLooper = true;
    private volatile boolean isRunning = false;
    private Handler mUIHandler;
    private ArrayList<GiftBean> mGiftQueue;
    private GiftHandler giftHandler;

    Looper(GiftHandler giftHandler) {
        this.giftHandler = giftHandler;
        mUIHandler = new Handler(android.os.Looper.getMainLooper());
        mGiftQueue = new ArrayList<>();
    }

    @Override
    public void run() {
        while (isLooper) {
            try {
                LogUtils.debug("Looper", "isRunning=" + isRunning + ",mGiftQueue=" + mGiftQueue.size());
                if (!isRunning && mGiftQueue.size() > 0) {
                    // next and the add methods are synchronized on this thread object, so taking
                    // the head cannot interleave with a caller adding gifts.
                    final GiftBean gift = next();
                    if (gift != null) {
                        setRunning(true);
                        mUIHandler.post(() -> giftHandler.handleGift(gift));
                    }
                }
                sleep(300);
            } catch (Exception e) {
                LogUtils.log("while=" + e);
            }
        }
    }

    private synchronized
    @Nullable
    GiftBean next() {
        if (mGiftQueue.size() > 0) {
            GiftBean gift = mGiftQueue.get(0);
            mGiftQueue.remove(0);
            return gift;
        }
        return null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public Looper setRunning(boolean isRunning) {
        this.isRunning = isRunning;
        return this;
    }

    public Looper setStopLooper(boolean isStop) {
        this.isLooper = !isStop;
        if (this.isLooper) mGiftQueue.clear();
        return this;
    }

    public synchronized void addGift(GiftBean gift) {
        mGiftQueue.add(gift);
    }

    public synchronized void addGiftList(List<GiftBean> gift) {
        mGiftQueue.addAll(gift);
    }
}
