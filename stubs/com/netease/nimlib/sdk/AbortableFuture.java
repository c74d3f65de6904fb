/* Stand-in for the NetEase IM SDK (com.netease.nimlib): pending result of an SDK call; the callback may be set before or after it completes. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
