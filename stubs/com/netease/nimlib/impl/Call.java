/* Stand-in for the NetEase IM SDK (com.netease.nimlib): a call running on the client's background thread whose
 * outcome reaches the callback on the main thread, whether the callback is set before or after it ends. */
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.concurrent.Executor;

final class Call<T> implements AbortableFuture<T> {
    interface Task<T> {
        T run() throws Exception;
    }

    /** The server answered with a code other than 200. */
    static final class Failed extends Exception {
        final int code;

        Failed(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private RequestCallback<T> callback;
    private boolean done;
    private T result;
    private int code;
    private Throwable error;

    static <T> Call<T> run(Executor executor, Task<T> task) {
        Call<T> call = new Call<>();
        executor.execute(() -> {
            try {
                call.finish(task.run(), 200, null);
            } catch (Failed f) {
                call.finish(null, f.code, null);
            } catch (Throwable t) {
                call.finish(null, 0, t);
            }
        });
        return call;
    }

    static <T> Call<T> failed(int code) {
        Call<T> call = new Call<>();
        call.finish(null, code, null);
        return call;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) deliver();
    }

    private synchronized void finish(T result, int code, Throwable error) {
        this.result = result;
        this.code = code;
        this.error = error;
        done = true;
        if (callback != null) deliver();
    }

    private void deliver() {
        RequestCallback<T> cb = callback;
        callback = null;
        T r = result;
        int c = code;
        Throwable e = error;
        Core.main(() -> {
            if (e != null) cb.onException(e);
            else if (c == 200) cb.onSuccess(r);
            else cb.onFailed(c);
        });
    }
}
