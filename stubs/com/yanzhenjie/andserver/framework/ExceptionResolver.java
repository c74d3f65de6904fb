// Stand-in for AndServer 2.0.4's ExceptionResolver: turns an exception of a request into a response.
package com.yanzhenjie.andserver.framework;

import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

public interface ExceptionResolver {
    void onResolve(HttpRequest request, HttpResponse response, Throwable e);
}
