/*
 * Immutable pair of an app's integer version code and version name, as SystemHelper reads them
 * from PackageInfo.
 */
package com.britetix.androidlib.util.system;

public class AppInfo {

    private final int versionCode;
    private final String versionName;

    public AppInfo(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
