/*
 * Checks the server for a newer app version and, when one exists, drives a dialog through
 * downloading and installing the APK. checkUpdate stores the returned UpdateBean and opens
 * CheckUpdateDialog. The dialog's update button calls startDownload, which creates the target
 * file, requests the download URL and hands the response stream to a DownloadApkUtil; that helper
 * reports progress, errors, cancel and finish back to the dialog. Dismissing the dialog cancels a
 * running download task. startDownload relies on checkUpdate having set mUpdateBean and on
 * showUpdateDialog having created mUpdateDialog, since both are read without null checks.
 */
package com.syvarix.chatroom.helper;

import android.content.Context;

import com.britetix.androidlib.features.update.util.DefaultDownloadTaskImpl;
import com.britetix.androidlib.features.update.util.DownloadApkUtil;
import com.britetix.androidlib.features.update.util.OnDownloadListener;
import com.britetix.androidlib.features.update.util.UpdateBean;
import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.DownloadCallback;
import com.britetix.androidlib.net.response.ResponseDownload;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.britetix.androidlib.util.ContextUtil;
import com.britetix.androidlib.util.FileUtils;
import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.system.SystemHelper;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.dialog.CheckUpdateDialog;
import com.syvarix.chatroom.model.SettingModel;

import java.io.File;

public class UpdateManager {

    /**
     * Used to build the dialog and install the APK; UI steps first check it with
     * ContextUtil.isValidContext.
     */
    private Context mContext;

    /**
     * Created anew by each showUpdateDialog; all download callbacks report progress, failure and
     * completion through it.
     */
    private CheckUpdateDialog mUpdateDialog;

    /**
     * Latest check result; decides whether to show the dialog, where to download from and whether
     * the update is forced.
     */
    private UpdateBean mUpdateBean;

    /**
     * Stays null until downloadAPK responds, so a dismissal before that has nothing to cancel.
     */
    private DownloadApkUtil mDownloadApkUtil;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * With isShowToast true, the user sees a toast both when the check fails and when the current
     * version is already the newest. With false, the user is told nothing unless a newer version
     * exists.
     */
    public void checkUpdate(final boolean isShowToast) {
        SettingModel.INSTANCE.checkUpdate(new Callback<UpdateBean>() {
            @Override
            public void onFailure(ResponseFailure responseFailure) {
                if (isShowToast) ToastHelper.showToast("检查更新失败");
            }

            @Override
            public void onResponse(UpdateBean response) {
                mUpdateBean = response;
                if (mUpdateBean.hasNewestVersion()) {
                    showUpdateDialog();
                } else if (isShowToast) {
                    ToastHelper.showToast(ResourceUtils.getString(R.string.current_version_is_newest));
                }
            }
        });
    }

    /**
     * Returns without showing anything if the context is no longer valid, so no dialog is built on
     * it.
     */
    private void showUpdateDialog() {
        if (!ContextUtil.isValidContext(mContext)) return;
        mUpdateDialog = new CheckUpdateDialog(mContext, mUpdateBean, new CheckUpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdateClick() {
                startDownload();
            }

            @Override
            public void onDialogDismiss() {
                if (mDownloadApkUtil != null) {
                    mDownloadApkUtil.cancelDownloadTask();
                }
            }
        });
        mUpdateDialog.show();
    }

    private void startDownload() {
        ToastHelper.showToast("正在下载更新包");
        // A null result means the file could not be created, and no download is started.
        final File mApkFile = FileUtils.getAppFile("chatroom.apk", null, true);
        if (mApkFile == null) {
            ToastHelper.showToast("更新失败，创建文件失败");
            // A forced update keeps the dialog open in its failed state. Otherwise the dialog is
            // dismissed, but only if the context is still valid.
            if (mUpdateBean.isForceUpdate()) {
                mUpdateDialog.showFailed();
            } else {
                if (!ContextUtil.isValidContext(mContext)) return;
                mUpdateDialog.dismiss();
            }
            return;
        }

        SettingModel.INSTANCE.downloadAPK(mUpdateBean.getDownloadUrl(), new DownloadCallback() {
            @Override
            public void onFailure(ResponseFailure responseFailure) {
                ToastHelper.showToast("下载更新包失败!");
                mUpdateDialog.showFailed();
            }

            @Override
            public void onResponse(ResponseDownload response) {
                // Stored in the field before the download starts, so dismissing the dialog can
                // call cancelDownloadTask on it.
                mDownloadApkUtil = new DownloadApkUtil.Builder()
                        .setFilePath(mApkFile.getAbsolutePath())
                        .setInputStream(response.getInputStream())
                        .setContentLength(response.getContentLength())
                        .setDownLoadTaskImpl(new DefaultDownloadTaskImpl())
                        .setCallback(new OnDownloadListener() {
                            @Override
                            public void onError(Exception e) {
                                ToastHelper.showToast("下载更新包失败.");
                                mUpdateDialog.showFailed();
                            }

                            @Override
                            public void onProgress(int progress) {
                                mUpdateDialog.setProgress(progress);
                            }

                            @Override
                            public void onCancel() {
                                // Only shows a toast when the dialog's progress is below 100, so a
                                // cancel arriving after the download completed stays silent.
                                if (mUpdateDialog.getProgress() < 100) ToastHelper.showToast("已取消下载");
                            }

                            @Override
                            public void onFinish(String filePath) {
                                try {
                                    // Forced updates leave the dialog showing while the installer
                                    // opens; other updates close it first. The file installed is
                                    // mApkFile, not the filePath argument. An install exception is
                                    // caught and shown as a toast.
                                    if (!mUpdateBean.isForceUpdate()) mUpdateDialog.dismiss();
                                    ToastHelper.showToast("下载完成");
                                    SystemHelper.installApk(mContext, mApkFile);
                                } catch (Exception e) {
                                    ToastHelper.showToast("无法解析安装包");
                                }
                            }
                        }).build().startDownloadApk();
            }
        });
    }
}
