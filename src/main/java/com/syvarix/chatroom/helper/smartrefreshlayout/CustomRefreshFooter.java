/*
 * Footer for SmartRefreshLayout built from footer_refresh_layout, whose inflated view is wrapped
 * via InternalAbstract. The state, finish and animator overrides only call the superclass. Only
 * setNoMoreData changes the UI: false shows the progress bar with a loading hint, and true hides
 * it and shows an all-loaded hint.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.syvarix.chatroom.R;

public class CustomRefreshFooter extends InternalAbstract implements RefreshFooter{

  private final String TAG = getClass().getSimpleName();

  private TextView mTvHint;
  private ProgressBar mProgress;

  public static CustomRefreshFooter newInstance(Context context){
    // Inflated with a null parent, so the root's layout attributes are not turned into layout
    // params at this point.
    View inflate = LayoutInflater.from(context).inflate(R.layout.footer_refresh_layout, null);
    CustomRefreshFooter header = new CustomRefreshFooter(inflate);
    return header;
  }

  protected CustomRefreshFooter(@NonNull View wrapped) {
    super(wrapped);
    mTvHint = wrapped.findViewById(R.id.pull_to_refresh_text);
    mProgress = wrapped.findViewById(R.id.pull_to_refresh_progress);
  }

  @Override
  public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    super.onStateChanged(layout, oldState, newState);
  }


  @Override
  public int onFinish(@NonNull RefreshLayout layout, boolean success) {
    return super.onFinish(layout, success);

  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    super.onStartAnimator(layout, headerHeight, extendHeight);
  }

  @Override
  public boolean setNoMoreData(boolean noMoreData) {

    if(!noMoreData){
      // Visibility changes only when it differs from the target, so repeated calls with the same
      // flag just rewrite the hint text.
      if(mProgress.getVisibility() == View.GONE) {
        mProgress.setVisibility(View.VISIBLE);
      }
      mTvHint.setText("正在加载数据...");
    }else{
      if(mProgress.getVisibility() == View.VISIBLE) {
        mProgress.setVisibility(View.GONE);
      }
      mTvHint.setText("已全部加载完毕");
    }
    // Returns the flag it was given, e.g. true after switching to the all-loaded state.
    return  noMoreData;
  }
}
