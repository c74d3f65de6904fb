/*
 * Base activity on top of a swipe-back activity that hosts fragments on the support back stack.
 * onCreate locks portrait below API 26 and registers a back-stack listener. When an entry is
 * popped, that listener calls onShow(true) on the fragment now on top, and it allows swipe-back
 * only while exactly one entry remains. It also sets the status bar and registers with
 * ActivityManager, then calls initIntent, initViews and initData in that order. onDestroy
 * unregisters from EventBus and ActivityManager. Back press on the last entry finishes the
 * activity instead of popping it.
 */
package com.britetix.androidlib.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.fragment.BaseFragment;
import com.britetix.androidlib.util.ActivityManager;
import com.britetix.androidlib.util.PermissionUtils;
import com.britetix.androidlib.util.SystemUtil;
import com.britetix.androidlib.widget.swipebacklayout.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Back-stack size seen at the previous change; a drop from it means a pop. Starting at 1 means
     * the first push to one entry is not taken as a pop.
     */
    private int                                                 lastCount          = 1;
    // 是否允许侧滑退出
    private boolean                                             isEnableSwipeBack = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Trace: the stack goes 3→2, so lastCount 3 > 2 and the new top gets onShow(true), with
        // swipe off. Then 2→1 gives another onShow, and swipe is on if isEnableSwipeBack.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (lastCount > count) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onShow(true);
                }
            }
            lastCount = count;
            // 如果是第一个fragment，侧滑退出
            super.setSwipeBackEnable(isEnableSwipeBack && count == 1);
        });
        SystemUtil.Companion.setStatusBar(getWindow(), true);
        ActivityManager.getInstance().addActivity(this);
        // Subclasses can rely on intent data being read before views are built, and on views
        // existing before initData.
        initIntent();
        initViews(savedInstanceState);
        initData();
    }

    /**
     * Stores the flag as well as applying it; the listener calls super directly so its per-count
     * toggling never changes the stored choice.
     */
    @Override
    public void setSwipeBackEnable(boolean enable) {
        super.setSwipeBackEnable(enable);
        isEnableSwipeBack = enable;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called for every activity, whether or not it registered with EventBus.
        EventBusManager.unRegister(this);
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so PermissionUtils can resolve its pending requests.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract void initIntent();

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onBackPressed() {
        // With one entry left, finishing keeps the last fragment on screen until the activity
        // closes instead of popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else
            super.onBackPressed();
    }

    /**
     * Skips the one-entry check above and runs the default back handling, which can pop the last
     * fragment.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finds the top fragment by a tag equal to its back-stack entry name, so fragments must be
     * added with matching tag and name. Returns null on an empty stack.
     */
    @Nullable
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int index = fragmentManager.getBackStackEntryCount() - 1;
        if (index == -1) {
            return null;
        }
        return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(index).getName());
    }
}
