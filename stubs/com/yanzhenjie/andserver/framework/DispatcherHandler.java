// Part of the stand-in for AndServer 2.0.4: takes the registered adapters, interceptors and
// resolver, and answers each request: route, intercept, handle, render the view (a rest body or a
// "forward:" to another path), or resolve the exception.
package com.yanzhenjie.andserver.framework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.StandardRequest;
import com.yanzhenjie.andserver.http.StandardResponse;
import com.yanzhenjie.andserver.mapping.Mime;
import com.yanzhenjie.andserver.register.Register;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DispatcherHandler implements HttpHandler, Register {

    private static final String FORWARD = "forward:";

    private final List<HandlerAdapter> mAdapters = new ArrayList<>();
    private final List<HandlerInterceptor> mInterceptors = new ArrayList<>();
    private ExceptionResolver mResolver;

    @Override
    public void addAdapter(HandlerAdapter adapter) {
        mAdapters.add(adapter);
    }

    @Override
    public void addInterceptor(HandlerInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    @Override
    public void setResolver(ExceptionResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandardResponse response = new StandardResponse(exchange);
        StandardRequest request = null;
        try {
            request = new StandardRequest(exchange);
            dispatch(request, response);
        } catch (Throwable e) {
            if (mResolver != null && request != null) {
                mResolver.onResolve(request, response, e);
            } else {
                response.setStatus(request == null ? 400 : 500);
                response.setBody("text/plain;charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        }
        response.send();
    }

    private void dispatch(StandardRequest request, StandardResponse response) throws IOException {
        RequestHandler handler = null;
        for (HandlerAdapter adapter : mAdapters) {
            if (adapter.intercept(request)) {
                handler = adapter.getHandler(request);
                break;
            }
        }
        // A missing route answers 404 here without reaching the resolver, whereas AndServer throws
        // its not-found exception, which the resolver then handles.
        if (handler == null) {
            response.setStatus(404);
            response.setBody("text/plain;charset=utf-8", ("Not found: " + request.getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (HandlerInterceptor interceptor : mInterceptors) {
            if (interceptor.onIntercept(request, response, handler)) return;
        }
        View view = handler.handle(request, response);
        if (view == null) return;
        Object output = view.output();
        if (view.isRest()) {
            String type = "text/plain;charset=utf-8";
            if (handler instanceof MappingHandler) {
                Mime produce = ((MappingHandler) handler).getMapping().getProduce();
                if (produce != null && !produce.getRules().isEmpty()) type = produce.getRules().get(0);
            }
            response.setBody(type, String.valueOf(output).getBytes(StandardCharsets.UTF_8));
        } else if (output instanceof String && ((String) output).startsWith(FORWARD)) {
            request.setPath(((String) output).substring(FORWARD.length()));
            dispatch(request, response);
        }
    }
}
