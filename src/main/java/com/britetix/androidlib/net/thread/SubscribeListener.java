/*
 * Produces a value off the main thread; if it throws, ThreadManager.execute logs the exception and
 * skips the observer.
 */
package com.britetix.androidlib.net.thread;

/**
 * 在子线程执行的任务.
 */
public interface SubscribeListener<T> {

    T runOnSubThread() throws Exception;
}
