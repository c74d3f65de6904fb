/*
 * Order of use for picking a photo or video: call setViewId first, then one of the dialog methods,
 * then forward each activity result to onResult.
 */
package com.britetix.androidlib.util.photoutil;

import android.content.Intent;

public interface IPhotoUtil {

    /**
     * 记录本次选择结果对应的view，返回true表示可以打开选择框
     */
    boolean setViewId(int viewId);

    /**
     * 选择拍照或从相册选图
     */
    void showTakePhotoDialog();

    /**
     * 选择录像或从相册选视频
     */
    void showTakeVideoDialog();

    /**
     * 转入Fragment.onActivityResult的结果
     */
    void onResult(int requestCode, int resultCode, Intent data);
}
