// Stand-in for AndServer 2.0.4's HttpResponse: status, headers and body of the answer.
package com.yanzhenjie.andserver.http;

public interface HttpResponse {
    void setStatus(int status);

    void setHeader(String name, String value);

    void setBody(String contentType, byte[] body);
}
