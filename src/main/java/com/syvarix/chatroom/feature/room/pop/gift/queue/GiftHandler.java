/*
 * Shares one gift queue across the process: gifts go to a background Looper thread, which hands
 * them one at a time to the main thread, where handleGift offers each to the registered callbacks.
 * The next gift is only released after setRunning(false) is called.
 */
package com.syvarix.chatroom.feature.room.pop.gift.queue;

import com.syvarix.chatroom.feature.room.model.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:队列处理类
 */
public class GiftHandler {

    /**
     * One instance per process; a callback stays registered until it is removed.
     */
    private static final GiftHandler ourInstance = new GiftHandler();

    public static GiftHandler getInstance() {
        return ourInstance;
    }

    private Looper mLooper;
    private List<Callback> mCallback;


    private GiftHandler() {
        mLooper = new Looper(this);
        mCallback = new ArrayList<>();
    }

    public void startLooper() {
        // A Thread can be started only once, so an already started or finished Looper is told to
        // stop and is replaced by a new one.
        if (mLooper != null && mLooper.getState() == Thread.State.NEW) {
            mLooper.start();
            return;
        }
        if (mLooper != null) {
            mLooper.setStopLooper(true);
        }
        mLooper = new Looper(this);
        mLooper.start();
    }

    public void stopLooper() {
        if (mLooper != null) {
            mLooper.setStopLooper(true);
            // With no Looper, addGift and addGiftList drop gifts until startLooper runs again.
            mLooper = null;
        }
    }

    public boolean handleGift(GiftBean info) {
        if (!mCallback.isEmpty()) {
            for (Callback cal : mCallback) {
                // Callbacks are tried in the order they were added and the first one that returns
                // true takes the gift; false means no callback took it.
                if (cal.loadGiftAnimation(info)) return true;
            }
        }
        return false;
    }

    public void addGift(GiftBean gift) {
        if (mLooper != null) {
            mLooper.addGift(gift);
        }
    }

    public void addGiftList(List<GiftBean> gift) {
        if (mLooper != null) {
            mLooper.addGiftList(gift);
        }
    }

    public GiftHandler addCallback(Callback callback) {
        mCallback.add(callback);
        return this;
    }

    public void removeCallback(Callback callback) {
        mCallback.remove(callback);
    }

    public interface Callback {
        boolean loadGiftAnimation(GiftBean gift);
    }

    public void setRunning(boolean state) {
        if (mLooper != null) {
            mLooper.setRunning(state);
        }
    }
}
