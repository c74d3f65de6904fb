// Stand-in for AndServer 2.0.4's MultipartFile: an uploaded file.
package com.yanzhenjie.andserver.http.multipart;

import java.io.File;
import java.io.IOException;

public interface MultipartFile {
    String getFilename();

    void transferTo(File dest) throws IOException;
}
