// Stand-in for AndServer 2.0.4's MappingAdapter: routes by the path and method of its mappings.
package com.yanzhenjie.andserver.framework.handler;

import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.util.Map;

public abstract class MappingAdapter implements HandlerAdapter {

    protected abstract Map<Mapping, RequestHandler> getMappingMap();

    protected abstract Object getHost();

    @Override
    public boolean intercept(HttpRequest request) {
        return getHandler(request) != null;
    }

    @Override
    public RequestHandler getHandler(HttpRequest request) {
        for (Map.Entry<Mapping, RequestHandler> entry : getMappingMap().entrySet()) {
            Mapping mapping = entry.getKey();
            // Only path and method are matched here; AndServer also checks params, headers and
            // media types.
            if (mapping.getPath().match(request.getPath()) != null
                    && mapping.getMethod().getRules().contains(request.getMethod().name())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
