/*
 * Initialization entry point. It stores the Application and passes one-time setup on to LogUtils,
 * ToastHelper and EventBusManager. initApplication has to run before anything in this package
 * calls getApplication.
 */
package com.britetix.androidlib.util;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.eventbus.IEventBusManager;
import com.britetix.androidlib.util.toast.ToastHelper;

/**
 * 基础库初始化入口，在Application.onCreate中调用
 */
public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void initApplication(@NonNull Application application) {
        sApplication = application;
    }

    /**
     * Package-private. Throws IllegalStateException instead of returning null when initApplication
     * was never called.
     */
    static Application getApplication() {
        if (sApplication == null) {
            throw new IllegalStateException("Utils.initApplication(Application) has not been called");
        }
        return sApplication;
    }

    /**
     * @param isDebug 为true时输出log和debug级别日志
     */
    public static void initLogUtils(boolean isDebug) {
        LogUtils.setEnable(isDebug);
    }

    /**
     * @param toastView 自定义Toast布局，null时使用系统样式
     */
    public static void initToastHelper(@NonNull Context context, @Nullable View toastView) {
        // The context is passed on as given; ToastHelper keeps only its application context.
        ToastHelper.init(context, toastView);
    }

    public static void initEventBusManager(@NonNull IEventBusManager eventBusManager) {
        EventBusManager.init(eventBusManager);
    }
}
