package com.syvarix.lightserver.component;

import android.util.Log;

import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

/**
 * Logs the method and path of each request; never ends a request itself.
 */
public class LoggerInterceptor implements HandlerInterceptor {

    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        Log.i("LightServer", request.getMethod() + " " + request.getPath());
        return false;
    }
}
