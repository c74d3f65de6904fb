/*
 * Result of a version check read from the server. The update status decides whether there is a
 * newer version and whether the update is forced.
 */
package com.britetix.androidlib.features.update.util;

/**
 * 版本检查结果。updateStatus：3强制更新，2可选更新，其他为无需更新
 */
public class UpdateBean {

    public static final int STATUS_OPTIONAL = 2;
    public static final int STATUS_FORCE = 3;

    private int updateStatus;
    private String versionName;
    private String updateDesc;
    private String downloadUrl;

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        // Only status 3 counts as forced.
        return updateStatus == STATUS_FORCE;
    }

    public boolean hasNewestVersion() {
        // True for status 2 or 3; any other value means no update.
        return updateStatus == STATUS_OPTIONAL || updateStatus == STATUS_FORCE;
    }
}
