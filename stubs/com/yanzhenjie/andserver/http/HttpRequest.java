// Stand-in for AndServer 2.0.4's HttpRequest: the members the generated handlers call.
package com.yanzhenjie.andserver.http;

public interface HttpRequest {
    String getPath();

    HttpMethod getMethod();

    Object getAttribute(String name);

    byte[] getBody();

    /** A query, url-encoded form or multipart form parameter (the first value). */
    String getParameter(String name);
}
