/*
 * Background thread that holds a first-in-first-out list of chat messages and releases them one at
 * a time. On each tick, if no message is marked running, it removes the head of the list, marks
 * itself running and posts MsgHandler.handleGift to the main looper. Only an outside
 * setRunning(false) clears the running mark, so each message blocks the queue until its consumer
 * is done. Adding and removing messages is synchronized on this object, and both flags are
 * volatile so the loop sees writes made by other threads.
 */
package com.syvarix.chatroom.feature.home.adapter.chat.queue;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.britetix.androidlib.util.LogUtils;
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean;

import java.util.ArrayList;
import java.util.List;

class MsgLooper extends Thread {
    /**
     * The loop keeps going while this is true, and setStopLooper(true) clears it.
     */
    private volatile boolean isLooper = true;
    private volatile boolean isRunning = false;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private ArrayList<ChatMsgBean> mGiftQueue = new ArrayList<>();
    private MsgHandler giftHandler;

    MsgLooper(MsgHandler callback) {
        this.giftHandler = callback;
    }

    @Override
    public void run() {
        // Every 2 seconds, hand the next queued message to the UI thread unless one is still being shown
        while (isLooper) {
            try {
                LogUtils.debug("Looper", "isRunning=" + isRunning + ",mGiftQueue=" + mGiftQueue.size());
                if (!isRunning && mGiftQueue.size() > 0) {
                    ChatMsgBean msg = next();
                    if (msg != null) {
                        // Running is set before posting so that a later tick cannot dispatch a
                        // second message before the main thread has handled this one.
                        setRunning(true);
                        mUIHandler.post(() -> giftHandler.handleGift(msg));
                    }
                }
                // At most one message is dispatched per tick, so messages come out at least 2
                // seconds apart. For example, one added just after a tick waits up to 2 seconds.
                Thread.sleep(2000);
            } catch (Exception e) {
                LogUtils.log("while=" + e);
            }
        }
    }

    @Nullable
    private synchronized ChatMsgBean next() {
        if (mGiftQueue.size() > 0) {
            ChatMsgBean msg = mGiftQueue.get(0);
            mGiftQueue.remove(0);
            return msg;
        }
        return null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public MsgLooper setRunning(boolean running) {
        isRunning = running;
        return this;
    }

    /**
     * Sets isLooper to the opposite of isStop. The loop checks it only once each sleep ends, so a
     * stop takes effect within 2 seconds.
     */
    public MsgLooper setStopLooper(boolean isStop) {
        isLooper = !isStop;
        if (isLooper) {
            mGiftQueue.clear();
        }
        return this;
    }

    public synchronized void addMsg(ChatMsgBean chatMsgBean) {
        mGiftQueue.add(chatMsgBean);
    }

    public synchronized void addMsgList(List<ChatMsgBean> chatMsgBean) {
        mGiftQueue.addAll(chatMsgBean);
    }
}
