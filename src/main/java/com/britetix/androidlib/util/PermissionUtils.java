/*
 * Requests runtime permissions as one batch and reacts to the result. checkPermissions narrows the
 * list to those not yet granted and asks for them under REQUEST_CODE_PERMISSIONS.
 * onRequestPermissionsResult ignores any other request code and shows one toast if any permission
 * in the batch was denied.
 */
package com.britetix.androidlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.britetix.androidlib.util.toast.ToastHelper;

public final class PermissionUtils {

    /**
     * Shared request code that onRequestPermissionsResult uses to recognize its own batch.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x100;

    private PermissionUtils() {
    }

    /**
     * 权限未被授予时返回true
     */
    public static boolean hasNotGrant(Context context, @NonNull String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请其中尚未授予的权限，结果由BaseActivity转给onRequestPermissionsResult
     */
    public static void checkPermissions(Activity activity, String... permissions) {
        java.util.List<String> notGranted = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (hasNotGrant(activity, permission)) notGranted.add(permission);
        }
        // Example: with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is requested. When
        // all are granted, nothing is requested and no result arrives.
        if (!notGranted.isEmpty()) {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * 有权限被拒绝时提示
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) return;
        // An empty grantResults, which Android delivers when the request is cancelled, shows no
        // toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast("部分权限未授予，相关功能可能无法使用");
                // Returns after the first denial, so the toast appears once per result.
                return;
            }
        }
    }
}
