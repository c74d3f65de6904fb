package com.britetix.androidlib.util.photoutil;

import android.graphics.Bitmap;

public interface IDecodeResultListener {

    /**
     * @param viewId      setViewId传入的id
     * @param requestCode 拍照/相册/录像/视频选择的请求码
     * @param bitmap      图片（视频为首帧），读取失败为null
     * @param filePath    本地文件路径，失败为null
     * @param size        文件字节数
     * @param duration    视频时长（毫秒），图片为0
     */
    void onDecodeResult(int viewId, int requestCode, Bitmap bitmap, String filePath, long size, long duration);
}
