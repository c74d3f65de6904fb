/*
 * A base fragment that builds its view through subclass hooks and drives a fixed lifecycle for
 * subclasses. onCreateView asks the subclass for a root view, rejects null, and passes it to
 * onViewInflated. It then adds top padding when isPaddingStatusBar is set and wraps the view for
 * swipe-back when isEnableFragmentSwipe is set. onActivityCreated captures the activity and
 * applies any deferred status bar colour. It then runs initData and onShow(false), and registers
 * with the event bus, which onDestroy unregisters.
 */
package com.britetix.androidlib.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.androidlib.R;
import com.britetix.androidlib.dialog.LoadingDialog;
import com.britetix.androidlib.eventbus.Event;
import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.mvp.IBaseView;
import com.britetix.androidlib.util.SystemUtil;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends SwipeBackFragment implements IBaseView {

    protected View mRootView;
    protected FragmentActivity mActivity;
    private int statusBarColor = R.color.color_transparent;
    protected boolean isPaddingStatusBar = false;
    protected boolean isEnableFragmentSwipe = true;
    public LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is assigned before onViewInflated runs, so findViewById already works inside
        // that callback.
        mRootView = setContextView(inflater, container, savedInstanceState);
        if (mRootView == null) {
            throw new RuntimeException("mRootView shouldn't be null!");
        }
        onViewInflated(mRootView);
        // Only the top padding is replaced, so left, right and bottom padding from the layout are
        // kept; the flag has to be set before onCreateView to take effect.
        if (isPaddingStatusBar) {
            if (Build.VERSION.SDK_INT >= 21) {
                mRootView.setPadding(mRootView.getPaddingLeft(), SystemUtil.Companion.getStatusBarHeight(mRootView.getContext()), mRootView.getPaddingRight(), mRootView.getPaddingBottom());
            }
        }
        // With swipe enabled the returned view is the wrapper from attachToSwipeBack, so mRootView
        // is no longer the fragment's top-level view.
        if (isEnableFragmentSwipe) {
            return attachToSwipeBack(mRootView);
        }
        return mRootView;
    }

    /**
     * 确保在{@link #onViewInflated(View)}调用后使用
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        // mRootView is only set in onCreateView, so calling this earlier throws instead of
        // returning null.
        if (mRootView == null) {
            throw new IllegalStateException("You should call this method after onViewInflated(view)!");
        }
        return mRootView.findViewById(id);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity stays null until here, so setWindowStatusBarColor only stores the colour and
        // setStatusBar does nothing before this point.
        mActivity = getActivity();
        // Applies the colour stored while mActivity was null, or the transparent default if none
        // was stored.
        setWindowStatusBarColor(statusBarColor);
        initData();
        // false marks the first display; SupportFragmentManager.showFragment calls onShow(true)
        // when it re-shows an already added fragment.
        onShow(false);
        // Registration comes after initData, and the matching unregister is in onDestroy.
        EventBusManager.register(this);
    }


    /**
     * Before attachment the colour is only stored for onActivityCreated; after attachment it is
     * applied at once and the stored field is left unchanged.
     */
    protected void setWindowStatusBarColor(int colorResId) {
        if (mActivity != null) {
            SystemUtil.Companion.setWindowStatusBarColor(mActivity, colorResId);
        } else {
            this.statusBarColor = colorResId;
        }
    }


    /**
     * 获取设置的布局
     *
     * @return
     */
    public abstract View setContextView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void onViewInflated(@NonNull View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 当Fragment显示出来时调用
     */
    public void onShow(boolean isResume) {
    }


    /**
     * 当Fragment隐藏时调用
     */
    public void onHide() {
    }


    /**
     * mLoadingDialog is never created in this class, so both loading methods do nothing until a
     * subclass assigns it.
     */
    @Override
    public void showLoading(String message) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setLoadingTip(message).show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Subclasses override this to react to events, which arrive on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unRegister(this);
    }

    protected void setStatusBar(boolean isDarkStatusBarText) {
        if (mActivity != null) {
            SystemUtil.Companion.setStatusBar(mActivity.getWindow(), isDarkStatusBarText);
        }
    }

    /**
     * Returns this for chaining; it only matters if called before onCreateView.
     */
    public BaseFragment setPaddingStatusBar(boolean paddingStatusBar) {
        isPaddingStatusBar = paddingStatusBar;
        return this;
    }

    public BaseFragment setEnableFragmentSwipe(boolean enableFragmentSwipe) {
        isEnableFragmentSwipe = enableFragmentSwipe;
        return this;
    }

    public FragmentActivity getFragmentActivity() {
        return mActivity;
    }
}
