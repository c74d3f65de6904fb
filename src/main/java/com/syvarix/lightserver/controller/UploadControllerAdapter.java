/*
 * Registers the two upload routes with AndServer, both POST-only and both declared to produce
 * application/json with UTF-8. "/user/upload" goes to a handler that takes a multipart file part,
 * and "/user/upload_base64" goes to one that takes Base64 text plus a file name. Both handlers end
 * in UploadController and share its single instance. The constructor builds each mapping from
 * path, method and produce rules, freezes them in unmodifiable wrappers, and stores them in
 * insertion order for the framework to read through getMappingMap and getHost.
 */
package com.syvarix.lightserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Mime;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiableMime;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UploadControllerAdapter extends MappingAdapter {

    /**
     * One controller serves both routes; UploadController has no fields, so the handlers share no
     * state through it.
     */
    private UploadController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;
    
    public UploadControllerAdapter() {
        this.mHost = new UploadController();
        this.mMappingMap = new LinkedHashMap<>();
        Mapping uploadMapping = new Mapping();
        Path uploadPath = new Path();
        uploadPath.addRule("/user/upload");
        uploadMapping.setPath(new UnmodifiablePath(uploadPath));
        Method uploadMethod = new Method();
        uploadMethod.addRule("POST");
        uploadMapping.setMethod(new UnmodifiableMethod(uploadMethod));
        Mime uploadProduce = new Mime();
        uploadProduce.addRule("application/json;charset=UTF-8");
        uploadMapping.setProduce(new UnmodifiableMime(uploadProduce));
        // The unmodifiable copy is both the map key and the handler's mapping, so the route
        // matched and the route handled stay the same object.
        UnmodifiableMapping unmodifiableUploadMapping = new UnmodifiableMapping(uploadMapping);
        Addition uploadAddition = new Addition();
        // true pairs with ObjectView(true, ...) in the handler, so the returned text is sent as
        // the response body instead of being resolved as a view.
        mMappingMap.put(unmodifiableUploadMapping, new UploadControllerUploadHandler(mHost,
                unmodifiableUploadMapping,
                uploadAddition,
                true));
        Mapping uploadFileMapping = new Mapping();
        Path uploadFilePath = new Path();
        uploadFilePath.addRule("/user/upload_base64");
        uploadFileMapping.setPath(new UnmodifiablePath(uploadFilePath));
        Method uploadFileMethod = new Method();
        uploadFileMethod.addRule("POST");
        uploadFileMapping.setMethod(new UnmodifiableMethod(uploadFileMethod));
        Mime uploadFileProduce = new Mime();
        uploadFileProduce.addRule("application/json;charset=UTF-8");
        uploadFileMapping.setProduce(new UnmodifiableMime(uploadFileProduce));
        UnmodifiableMapping unmodifiableUploadFileMapping = new UnmodifiableMapping(uploadFileMapping);
        Addition uploadFileAddition = new Addition();
        mMappingMap.put(unmodifiableUploadFileMapping, new UploadControllerUploadFileHandler(mHost,
                unmodifiableUploadFileMapping,
                uploadFileAddition,
                true));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected UploadController getHost() {
        return mHost;
    }
}
