/*
 * Runs DefaultDownloadTaskImpl on a new background thread and delivers progress and a single final
 * result to the main thread through a Handler. A volatile flag set by cancelDownloadTask is
 * checked after each written chunk. The final outcome is onFinish if writing completed without
 * cancellation, onCancel if it was cancelled, and otherwise onError.
 */
package com.britetix.androidlib.features.update.util;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * 在后台线程把安装包流写入文件，进度与结果回调到主线程
 */
public class DownloadApkUtil {

    private final Builder mBuilder;
    /**
     * Every listener call is posted through this main-looper handler, so the listener runs on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the caller's thread and read on the download thread.
     */
    private volatile boolean mCancelled;
    /**
     * Read and written only on the download thread; it keeps the same percentage from being posted
     * twice.
     */
    private int mLastProgress = -1;

    private DownloadApkUtil(Builder builder) {
        mBuilder = builder;
    }

    public DownloadApkUtil startDownloadApk() {
        // Each call starts a new thread, and all Builder values must be set before this.
        new Thread(() -> {
            try {
                boolean done = mBuilder.taskImpl.download(mBuilder.inputStream, mBuilder.filePath, written -> {
                    if (mCancelled) return false;
                    if (mBuilder.contentLength > 0) {
                        // Integer percentage. For example, with contentLength 2,000,000 and 8192
                        // bytes written it is 0, so progress is posted only when the whole percent
                        // changes.
                        int progress = (int) (written * 100 / mBuilder.contentLength);
                        if (progress != mLastProgress) {
                            mLastProgress = progress;
                            mHandler.post(() -> mBuilder.listener.onProgress(progress));
                        }
                    }
                    return true;
                });
                // A cancel that arrives after the last chunk but before this check still reports
                // onCancel instead of onFinish.
                if (done && !mCancelled) {
                    mHandler.post(() -> mBuilder.listener.onFinish(mBuilder.filePath));
                } else {
                    mHandler.post(() -> mBuilder.listener.onCancel());
                }
            } catch (Exception e) {
                // An I/O error raised while cancelling is reported as a cancel, not as an error.
                if (mCancelled) {
                    mHandler.post(() -> mBuilder.listener.onCancel());
                } else {
                    mHandler.post(() -> mBuilder.listener.onError(e));
                }
            }
        }, "DownloadApk").start();
        return this;
    }

    /**
     * 停止写入，随后回调onCancel
     */
    public void cancelDownloadTask() {
        // Takes effect at the next chunk boundary, so a blocked read delays the stop.
        mCancelled = true;
    }

    public static class Builder {
        private String filePath;
        private InputStream inputStream;
        private long contentLength;
        private DefaultDownloadTaskImpl taskImpl;
        private OnDownloadListener listener;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setDownLoadTaskImpl(DefaultDownloadTaskImpl taskImpl) {
            this.taskImpl = taskImpl;
            return this;
        }

        public Builder setCallback(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadApkUtil build() {
            return new DownloadApkUtil(this);
        }
    }
}
