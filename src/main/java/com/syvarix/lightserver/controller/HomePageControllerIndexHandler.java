/*
 * Handles the routed GET "/" request by calling index on the HomePageController host and returning
 * its result as a view. Before the call it reads the request's path, method, message converter
 * attribute and multipart form, in the same shape as the other handlers. Only the path goes on to
 * getPathVariable, and the body is read only when the method permits one.
 */
package com.syvarix.lightserver.controller;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class HomePageControllerIndexHandler extends MappingHandler {
    /**
     * Kept as Object and cast to HomePageController at call time; the adapter always passes that
     * type.
     */
    private Object mHost;

    public HomePageControllerIndexHandler(Object host, Mapping mapping, Addition addition, boolean flag) {
        super(host, mapping, addition, flag);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
        String viewName;
        AndServer.getContext();
        String path = httpRequest.getPath();
        HttpMethod method = httpRequest.getMethod();
        Object messageConverter = httpRequest.getAttribute("http.message.converter");
        MessageConverter messageConvert = null;
        if (messageConverter != null
                && messageConverter instanceof MessageConverter){
            messageConvert = (MessageConverter) messageConverter;
        }
        MultipartRequest multipartRequest = null;
        if (httpRequest instanceof MultipartRequest){
            multipartRequest = (MultipartRequest) httpRequest;
        }
        if (method.allowBody()){
            httpRequest.getBody();
        }

        getPathVariable(path);
        try{
            // Always yields "forward:/musicFileUperLoader.html", whatever the request holds.
            viewName = ((HomePageController) mHost).index();
        }catch (Throwable e) {
            throw e;
        }
        // With false the string is a view name, so the forward prefix makes AndServer serve that
        // HTML page instead of writing the string out.
        return new ObjectView(false, viewName);
    }
}
