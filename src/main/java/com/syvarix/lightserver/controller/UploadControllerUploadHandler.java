/*
 * Handles POST "/user/upload" by taking the multipart part named "header" as the uploaded file and
 * passing it to UploadController.upload. It returns that method's success or failure text as the
 * response body. A request that is not multipart, or that lacks that part, fails with
 * ParamMissingException before any file is written.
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
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class UploadControllerUploadHandler extends MappingHandler {
    private Object mHost;

    public UploadControllerUploadHandler(Object host, Mapping mapping, Addition addition, boolean flag) {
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
        // Only a multipart request can carry file parts; for any other request this stays null.
        if (httpRequest instanceof MultipartRequest){
            multipartRequest = (MultipartRequest) httpRequest;
        }
        if (method.allowBody()){
            httpRequest.getBody();
        }

        getPathVariable(path);
        // The part is looked up by the name "header", so clients must send the file under that
        // field name.
        MultipartFile header = multipartRequest == null ? null : multipartRequest.getFile("header");
        if (header == null){
            throw new ParamMissingException("header");
        }
            
        
        try{
            // upload saves the file into the music directory under the part's own file name,
            // keeping only its last segment, and posts LIGHT_SERVER_UPLOAD_SUCCESS with the saved
            // path.
            result = ((UploadController) mHost).upload(header);
        }catch (Throwable e) {
            throw e;
        }
        return new ObjectView(true, result);
    }
}
