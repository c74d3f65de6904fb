/*
 * Base for file uploads, reached through getInstance, which always returns the object-storage
 * singleton. Subclasses implement uploadFile. uploadPhoto fixes the bucket, and uploadAudioFile
 * passes its bucket straight through.
 */
package com.britetix.androidlib.upload;

import com.britetix.androidlib.upload.oss.OssUploadManager;

/**
 * 文件上传. 成功时回调文件的访问地址.
 */
public abstract class UploadManager {

    /**
     * Bucket used by uploadPhoto; it becomes the first path segment of the object key.
     */
    public static final String BUCKET_PICTURE = "chatroom-picture";

    public static UploadManager getInstance() {
        return OssUploadManager.getOssInstance();
    }

    public abstract void uploadFile(String bucket, String filePath, OnUploadListener<String> listener);

    public void uploadPhoto(String filePath, OnUploadListener<String> listener) {
        uploadFile(BUCKET_PICTURE, filePath, listener);
    }

    public void uploadAudioFile(String bucket, String filePath, OnUploadListener<String> listener) {
        uploadFile(bucket, filePath, listener);
    }
}
