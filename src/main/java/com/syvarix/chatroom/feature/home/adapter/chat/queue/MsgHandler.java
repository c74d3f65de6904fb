/*
 * Keeps one shared queue of chat messages and a list of callbacks, and hands queued messages to
 * those callbacks one at a time on the main thread. Messages from addMsg or addMsgList go into the
 * current MsgLooper. The looper posts handleGift for each message, and handleGift offers it to the
 * callbacks in the order they were registered. The looper releases the next message only after
 * setRunning(false) is called, so whoever shows a message must make that call. Call startLooper
 * before adding messages, because the looper built at construction is never started.
 */
package com.syvarix.chatroom.feature.home.adapter.chat.queue;

import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean;

import java.util.ArrayList;
import java.util.List;

public class MsgHandler {

    /**
     * Return true to claim the message, which stops the remaining callbacks from seeing it.
     */
    public interface Callback {
        boolean loadMsg(ChatMsgBean msgBean);
    }

    private static final MsgHandler ourInstance = new MsgHandler();
    public static MsgHandler getInstance() {
        return ourInstance;
    }
    /**
     * This first looper is never started, so messages queued before startLooper stay in it and are
     * dropped when startLooper replaces it.
     */
    private MsgLooper mLooper = new MsgLooper(this);
    private List<Callback> mCallback = new ArrayList<>();
    private MsgHandler() {

    }

    /**
     * The old thread is only flagged to stop and exits after its current 2-second sleep, and its
     * pending messages are not moved to the new thread.
     */
    public void startLooper() {
        if (mLooper != null) {
            mLooper.setStopLooper(true);
        }
        mLooper = new MsgLooper(this);
        mLooper.start();
    }

    /**
     * After this, addMsg, addMsgList and setRunning do nothing until startLooper runs again.
     */
    public void stopLooper() {
        if (mLooper != null) {
            mLooper.setStopLooper(true);
            mLooper = null;
        }
    }

    /**
     * Runs on the main thread, posted by the looper. Whether or not a callback claims the message,
     * the looper stays paused until setRunning(false) is called.
     */
    public boolean handleGift(ChatMsgBean msgBean) {
        if (!mCallback.isEmpty()) {
            for (Callback callback : mCallback) {
                boolean result = callback.loadMsg(msgBean);
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addMsg(ChatMsgBean chatMsgBean) {
        if (mLooper != null) {
            mLooper.addMsg(chatMsgBean);
        }
    }

    public void addMsgList(List<ChatMsgBean> chatMsgBean) {
        if (mLooper != null) {
            mLooper.addMsgList(chatMsgBean);
        }
    }

    /**
     * Duplicates are kept, and a callback added twice is offered the message twice unless its
     * first call returns true.
     */
    public MsgHandler addCallback(Callback callback) {
        mCallback.add(callback);
        return this;
    }

    public MsgHandler removeAllCallback() {
        mCallback.clear();
        return this;
    }

    /**
     * Passing false lets the looper release the next queued message on its next 2-second tick.
     */
    public void setRunning(boolean b) {
        if (mLooper != null) {
            mLooper.setRunning(b);
        }
    }
}
