/*
 * Turns any exception raised while handling a request into a plain-text UTF-8 response carrying
 * the exception's message.
 */
package com.syvarix.lightserver.component;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.nio.charset.StandardCharsets;

/**
 * Answers a failed request with its message: 400 for a missing parameter, 500 otherwise.
 */
public class AppExceptionResolver implements ExceptionResolver {

    @Override
    public void onResolve(HttpRequest request, HttpResponse response, Throwable e) {
        response.setStatus(e instanceof ParamMissingException ? 400 : 500);
        // String.valueOf writes the text "null" when the exception has no message, so an exception
        // without a message yields the body "null".
        response.setBody("text/plain;charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
    }
}
