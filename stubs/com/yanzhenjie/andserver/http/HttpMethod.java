// Stand-in for AndServer 2.0.4's HttpMethod.
package com.yanzhenjie.andserver.http;

public enum HttpMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

    public boolean allowBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}
