// Part of the stand-in for AndServer 2.0.4: a response kept until the exchange is answered.
package com.yanzhenjie.andserver.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

public class StandardResponse implements HttpResponse {

    private final HttpExchange mExchange;
    private int mStatus = 200;
    private byte[] mBody = new byte[0];

    public StandardResponse(HttpExchange exchange) {
        mExchange = exchange;
    }

    @Override
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public void setHeader(String name, String value) {
        mExchange.getResponseHeaders().set(name, value);
    }

    @Override
    public void setBody(String contentType, byte[] body) {
        // AndServer's setBody takes a ResponseBody that carries its own type; here the type and
        // bytes come separately.
        setHeader("Content-Type", contentType);
        mBody = body;
    }

    public void send() throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(mExchange.getRequestMethod());
        mExchange.sendResponseHeaders(mStatus, head || mBody.length == 0 ? -1 : mBody.length);
        if (!head) {
            try (OutputStream out = mExchange.getResponseBody()) {
                out.write(mBody);
            }
        }
        mExchange.close();
    }
}
