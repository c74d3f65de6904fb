/*
 * Overlay with three states over web content: loading with a frame animation and text, error or
 * empty with an icon and message, or hidden. Each show method sets the whole state, including its
 * own visibility, so methods can be called in any order. Clicks on the icon or text go to an
 * OnReloadListener.
 */
package com.britetix.androidlib.activity.webview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.ResourceUtils;

/**
 * 类描述：加载layout
 */
public class LoadingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Icon for the error and empty states; gone while loading.
     */
    private ImageView         mIvState;

    private TextView          mTvState;

    /**
     * Its animation runs only while this child itself is set visible.
     */
    private FrameLoadingView  mLoadingView;

    private OnReloadListener  mListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout must contain iv_state, tv_state and loading_view with these types, or the
        // casts fail.
        inflate(context, R.layout.layout_loading, this);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mLoadingView = (FrameLoadingView) findViewById(R.id.loading_view);
        // Both views forward clicks, and this applies in every state, including while loading.
        mTvState.setOnClickListener(this);
        mIvState.setOnClickListener(this);
    }

    /**
     * Hiding the child explicitly is what stops its animation, since FrameLoadingView ignores
     * changes made on this parent.
     */
    public void hide() {
        setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        // Making the child visible restarts its frame animation, if it has loaded.
        mLoadingView.setVisibility(VISIBLE);
        mTvState.setVisibility(VISIBLE);
        mIvState.setVisibility(GONE);
        mTvState.setText(R.string.loading);
    }

    /**
     * 显示网络错误状态
     *
     * @param isNetworkError 是否是因为网络环境不好（当前未使用）
     */
    public void showNetworkError(boolean isNetworkError) {
        setVisibility(VISIBLE);
        // Hides the spinner so its animation stops while the error is shown.
        mLoadingView.setVisibility(GONE);
        mIvState.setVisibility(VISIBLE);
        mTvState.setVisibility(VISIBLE);
        mIvState.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_web_no_data));
        mTvState.setText(ResourceUtils.getString(R.string.network_error_tip));
    }

    /**
     * Same icon as the network error state; only the message text differs.
     */
    public void showNoData() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mIvState.setVisibility(VISIBLE);
        mTvState.setVisibility(VISIBLE);
        mIvState.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_web_no_data));
        mTvState.setText(ResourceUtils.getString(R.string.empty_tip));
    }

    /**
     * 重新加载
     *
     * @param onReloadListener 重新加载的监听器
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mListener = onReloadListener;
    }

    @Override
    public void onClick(View v) {
        // Any click on the icon or text reloads; nothing happens without a listener.
        if (mListener != null) mListener.onReload();
    }

    public interface OnReloadListener {

        void onReload();
    }
}
