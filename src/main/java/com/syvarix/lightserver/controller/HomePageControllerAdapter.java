/*
 * Registers the home page route with AndServer, binding a GET request to "/" to a handler that
 * calls HomePageController.index. The constructor builds the single mapping and wraps its path,
 * its method and then the whole mapping in unmodifiable forms. It stores the mapping with its
 * handler, and the framework reads both back through getMappingMap and getHost.
 */
package com.syvarix.lightserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HomePageControllerAdapter extends MappingAdapter {

    private HomePageController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;
    
    public HomePageControllerAdapter() {
        this.mHost = new HomePageController();
        // Insertion-ordered map that holds exactly one entry, the root mapping.
        this.mMappingMap = new LinkedHashMap<>();
        Mapping indexMapping = new Mapping();
        Path indexPath = new Path();
        indexPath.addRule("/");
        indexMapping.setPath(new UnmodifiablePath(indexPath));
        Method indexMethod = new Method();
        indexMethod.addRule("GET");
        indexMapping.setMethod(new UnmodifiableMethod(indexMethod));
        UnmodifiableMapping unmodifiableIndexMapping = new UnmodifiableMapping(indexMapping);
        // An empty Addition attaches no extra data to this route.
        Addition indexAddition = new Addition();
        // false here pairs with ObjectView(false, ...) in the handler, so the returned string is
        // resolved as a view rather than written as the body.
        mMappingMap.put(unmodifiableIndexMapping, new HomePageControllerIndexHandler(mHost,
                unmodifiableIndexMapping,
                indexAddition,
                false));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected HomePageController getHost() {
        return mHost;
    }
}
