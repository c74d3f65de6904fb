// Stand-in for AndServer 2.0.4's MultipartRequest: a request of multipart/form-data with its files.
package com.yanzhenjie.andserver.http.multipart;

import com.yanzhenjie.andserver.http.HttpRequest;

public interface MultipartRequest extends HttpRequest {
    MultipartFile getFile(String name);
}
