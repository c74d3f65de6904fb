/*
 * Keeps a list of live activities, so the app can ask whether any screen exists and can finish all
 * but one class. The list is correct only if each activity calls addActivity on create and
 * removeActivity on destroy. It has no locking.
 */
package com.britetix.androidlib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建且未销毁的activity栈（BaseActivity在onCreate/onDestroy中登记）
 */
public final class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();
    /**
     * Holds strong references until removeActivity, so a missed removal keeps that activity in
     * memory.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first equal entry.
        mActivities.remove(activity);
    }

    /**
     * 至少有一个activity存活
     */
    public boolean isAppRunning() {
        return !mActivities.isEmpty();
    }

    /**
     * 结束除cls类型以外的所有activity
     */
    public void popAllButCs(Class<?> cls) {
        // Iterates over a copy, so removeActivity calls triggered while finishing cannot disturb
        // the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // This is an exact class match, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }
}
