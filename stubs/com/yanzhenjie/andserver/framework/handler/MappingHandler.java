// Stand-in for AndServer 2.0.4's MappingHandler: the base of the generated handlers of a mapping.
package com.yanzhenjie.andserver.framework.handler;

import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.util.Map;

public abstract class MappingHandler implements RequestHandler {

    private final Mapping mMapping;

    public MappingHandler(Object host, Mapping mapping, Addition addition, boolean isRest) {
        mMapping = mapping;
    }

    public Mapping getMapping() {
        return mMapping;
    }

    /** The {name} segments of the mapping's path rule, as the given path fills them. */
    protected Map<String, String> getPathVariable(String path) {
        return mMapping.getPath().match(path);
    }
}
