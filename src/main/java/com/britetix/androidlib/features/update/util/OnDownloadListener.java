/*
 * Callbacks for the APK download, all delivered on the main thread.
 */
package com.britetix.androidlib.features.update.util;

/**
 * 下载回调，都在主线程
 */
public interface OnDownloadListener {

    void onError(Exception e);

    /**
     * @param progress 0~100
     */
    void onProgress(int progress);

    void onCancel();

    void onFinish(String filePath);
}
