/*
 * Reads the installed app's version through PackageManager, launches the system APK installer, and
 * builds FileProvider Uris for files shared with other apps. getAppInfo is called on one eagerly
 * created instance, while the install and Uri helpers are static.
 */
package com.britetix.androidlib.util.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.britetix.androidlib.util.ApplicationUtils;

import java.io.File;

public final class SystemHelper {

    private static final SystemHelper sInstance = new SystemHelper();

    private SystemHelper() {
    }

    public static SystemHelper getInstance() {
        return sInstance;
    }

    /**
     * 已安装的版本号与版本名
     */
    public AppInfo getAppInfo() {
        Application app = ApplicationUtils.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return new AppInfo(info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name is not expected to fail, so the checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 打开系统安装界面，Android 7.0起通过"包名.fileprovider"提供文件
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getUriForFile(context, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared by the app whose paths cover the file, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
