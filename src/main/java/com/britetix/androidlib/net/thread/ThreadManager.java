/*
 * Runs work on a shared cached thread pool and hands results to the main thread through a Handler
 * on the main Looper. execute chains both steps: the subscribe task runs in the pool and, only if
 * it returns without throwing, its result is posted to the observer. runOnIOThread and post only
 * submit to the pool; runOnUiThread only posts to the main thread.
 */
package com.britetix.androidlib.net.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度: 子线程执行, 主线程回调.
 */
public final class ThreadManager {

    private static final String TAG = ThreadManager.class.getSimpleName();

    /**
     * A cached pool hands each task to an idle thread or a new one, so tasks never queue behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main Looper when the class loads, so posts run on the UI thread whichever
     * thread calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    /**
     * subscribe 在子线程执行, 其结果交给 observer 在主线程处理. 子线程出错时只记录日志, 不回调.
     */
    public static <T> void execute(final SubscribeListener<T> subscribe, final ObserverListener<T> observer) {
        EXECUTOR.execute(() -> {
            // Declared final so the posted lambda can capture it. A null result is still posted.
            final T result;
            try {
                result = subscribe.runOnSubThread();
            } catch (Exception e) {
                Log.e(TAG, "runOnSubThread failed", e);
                return;
            }
            // A null observer just runs the task for its side effects.
            if (observer != null) {
                MAIN_HANDLER.post(() -> observer.runOnUiThread(result));
            }
        });
    }

    public static void runOnIOThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * 在子线程执行 runnable; what 为调用方的任务标识.
     */
    public static void post(int what, Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
