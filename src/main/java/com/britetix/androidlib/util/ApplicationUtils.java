/*
 * Single access point to the Application for the util classes here; FileUtils, ResourceUtils and
 * SPHelper all reach it through this class.
 */
package com.britetix.androidlib.util;

import android.app.Application;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * 返回Utils.initApplication保存的Application
     */
    public static Application getApplication() {
        return Utils.getApplication();
    }
}
