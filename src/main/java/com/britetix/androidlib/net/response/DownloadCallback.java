/*
 * Receives the end of a file download: either a ResponseDownload or a ResponseFailure.
 */
package com.britetix.androidlib.net.response;

/**
 * 文件下载回调.
 */
public interface DownloadCallback {

    void onFailure(ResponseFailure failure);

    void onResponse(ResponseDownload response);
}
