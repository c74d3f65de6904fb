package com.britetix.androidlib.upload;

/**
 * 上传回调, 在上传线程调用.
 *
 * @param <T> 上传成功的结果 (文件的地址).
 */
public interface OnUploadListener<T> {

    void onStart();

    void onProgress(long currentSize, long totalSize);

    void onSuccess(T response);

    void onFailure(int errorCode, String errorMsg);

    void onCancel();
}
