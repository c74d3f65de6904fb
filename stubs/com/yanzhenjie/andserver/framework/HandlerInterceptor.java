// Stand-in for AndServer 2.0.4's HandlerInterceptor: sees each request before its handler; true ends it.
package com.yanzhenjie.andserver.framework;

import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

public interface HandlerInterceptor {
    boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler);
}
