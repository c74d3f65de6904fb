/*
 * Immutable pair of an unread download stream and its length.
 */
package com.britetix.androidlib.net.response;

import java.io.InputStream;

/**
 * 下载结果: 未读取的数据流及其长度 (未知时为 -1).
 */
public class ResponseDownload {

    /**
     * Handed over unread and never closed here; whoever receives it owns it.
     */
    private final InputStream inputStream;
    private final long contentLength;

    public ResponseDownload(InputStream inputStream, long contentLength) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getContentLength() {
        return contentLength;
    }
}
