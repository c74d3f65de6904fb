// Stand-in for AndServer 2.0.4's HandlerAdapter: claims requests and gives their handler.
package com.yanzhenjie.andserver.framework.handler;

import com.yanzhenjie.andserver.http.HttpRequest;

public interface HandlerAdapter {
    boolean intercept(HttpRequest request);

    RequestHandler getHandler(HttpRequest request);
}
