/*
 * Copies an input stream to a file in 8 KB chunks, reporting the running byte total after each
 * chunk so the caller can track progress or stop early.
 */
package com.britetix.androidlib.features.update.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把输入流写入文件，每写完一块报告一次已写字节数
 */
public class DefaultDownloadTaskImpl {

    public interface ProgressCallback {
        /**
         * @return false时停止写入
         */
        boolean onWritten(long written);
    }

    /**
     * @return true表示流已完整写入；callback返回false时中止并返回false
     */
    public boolean download(InputStream in, String filePath, ProgressCallback callback) throws IOException {
        // Both the given stream and the file are closed on every exit, including an early false
        // return and an exception.
        try (InputStream input = in; OutputStream out = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            // Cumulative count passed to the callback: for example, after three full reads it is
            // 24576.
            long written = 0;
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                if (!callback.onWritten(written)) {
                    return false;
                }
            }
            // An empty stream returns true without calling the callback.
            return true;
        }
    }
}
