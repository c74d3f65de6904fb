/*
 * Header for SmartRefreshLayout built from header_refresh_layout, whose hint and progress bar
 * follow the pull cycle. Releasing the pull shows the progress bar with a loading hint, and
 * finishing hides it and restores the release-to-load hint. The remaining overrides only defer to
 * InternalAbstract.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.syvarix.chatroom.R;

public class CustomRefreshHeader extends InternalAbstract implements RefreshHeader {

  private TextView mTvHint;
  private ProgressBar mProgress;

  public static CustomRefreshHeader newInstance(Context context){
    View inflate = LayoutInflater.from(context).inflate(R.layout.header_refresh_layout, null);
    CustomRefreshHeader header = new CustomRefreshHeader(inflate);
    return header;
  }

  protected CustomRefreshHeader(@NonNull View wrapped) {
    super(wrapped);
    mTvHint = wrapped.findViewById(R.id.pull_to_refresh_text);
    mProgress = wrapped.findViewById(R.id.pull_to_refresh_progress);
  }


  @Override
  public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    super.onStateChanged(refreshLayout, oldState, newState);
  }

  @Override
  public int onFinish(@NonNull RefreshLayout layout, boolean success) {
    // The reset happens before super.onFinish, whose return value is passed through unchanged, so
    // the next pull starts with the bar hidden.
    mProgress.setVisibility(View.GONE);
    mTvHint.setText("松开加载数据...");
    return super.onFinish(layout, success);

  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    super.onStartAnimator(layout, headerHeight, extendHeight);
  }

  @Override
  public void onReleased(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
    // The superclass handles the release first; the hint and progress bar switch to the loading
    // state after it.
    super.onReleased(refreshLayout, headerHeight, extendHeight);
    mTvHint.setText("正在加载数据...");
    mProgress.setVisibility(View.VISIBLE);
  }
}
