/*
 * Handles POST "/user/upload_base64" by taking the "file" and "fileName" request parameters and
 * passing them to UploadController.uploadFile. It returns that method's status text as the
 * response body. Both parameters are required, and "file" is checked first, so a request missing
 * both reports "file".
 */
package com.syvarix.lightserver.controller;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.error.ParamMissingException;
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
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;

public final class UploadControllerUploadFileHandler extends MappingHandler {
    private Object mHost;

    public UploadControllerUploadFileHandler(Object host, Mapping mapping, Addition addition, boolean flag) {
        super(host, mapping, addition, flag);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
        String result;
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
        // The Base64-encoded file content arrives as a plain parameter, not as a multipart part.
        String file = httpRequest.getParameter("file");
        // Null or empty counts as missing, and ParamMissingException stops the request before
        // anything is written to disk.
        if (StringUtils.isEmpty(file)){
            throw new ParamMissingException("file");
        }
            
        // Only the last path segment of this name is used when saving, e.g. "a/b.mp3" becomes
        // "b.mp3".
        String fileName = httpRequest.getParameter("fileName");
        if (StringUtils.isEmpty(fileName)){
            throw new ParamMissingException("fileName");
        }
            
        try{
            // Yields "200" when the decoded file was saved and the upload event posted, otherwise
            // "201"; an IOException inside is caught there and also ends as "201".
            result = ((UploadController) mHost).uploadFile(file, fileName);
        }catch (Throwable e) {
            throw e;
        }
        return new ObjectView(true, result);
    }
}
