/*
 * Receives on the main thread the value a SubscribeListener produced, as delivered by
 * ThreadManager.execute.
 */
package com.britetix.androidlib.net.thread;

/**
 * 子线程任务完成后在主线程接收结果.
 */
public interface ObserverListener<T> {

    void runOnUiThread(T t);
}
