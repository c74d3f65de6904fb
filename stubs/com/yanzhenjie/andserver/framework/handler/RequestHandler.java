// Stand-in for AndServer 2.0.4's RequestHandler: handles one request and returns the view to render.
package com.yanzhenjie.andserver.framework.handler;

import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.io.IOException;

public interface RequestHandler {
    View handle(HttpRequest request, HttpResponse response) throws IOException;
}
