/*
 * Extends RefreshRecycleView with its own empty, error and no-more-data views, which are inflated
 * once in the constructor and handed to the parent's setters. Tapping the empty view's text
 * reloads page 1 through the parent's onRequestListener and shows loading. It passes the result to
 * onResultListener, then feeds response data to upDateData. The other helpers adjust the empty
 * view's top margin, the list's top padding and the scroll position.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.androidlib.features.refreshlayout.BaseListBean;
import com.britetix.androidlib.features.refreshlayout.OnResultListener;
import com.britetix.androidlib.util.ScreenUtils;
import com.syvarix.chatroom.R;

public class AutoRefreshView extends RefreshRecycleView {

  private View mNoDataView;
  private View mErrorView;
  private View mNoMoreDataView;
  private boolean isEnableClickLoadMore = true;

  public AutoRefreshView(Context context) {
    this(context, null);
  }

  public AutoRefreshView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // initView must run before initEvent, because initEvent looks up children of mNoDataView; in
    // the reverse order that field would still be null.
    initView(context, attrs);
    initEvent();
  }

  private void initView(Context context, AttributeSet attrs) {
    mNoDataView = LayoutInflater.from(context).inflate(R.layout.recyleview_empty_view, null);
    // A second, separate inflation of the empty layout, so the error view is a distinct instance,
    // and none of the click listeners below are attached to it.
    mErrorView = LayoutInflater.from(context).inflate(R.layout.recyleview_empty_view, null);
    mNoMoreDataView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_no_more_data,
        null);

    setNoDataView(mNoDataView);
    setErrorView(mErrorView);
    setNoMoreDataView(mNoMoreDataView);
  }

  private void initEvent() {
    mNoDataView.findViewById(R.id.tv_no_data).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps rejected by the inherited checkClickValid are dropped before any request is made.
        if (!checkClickValid(v.getId())) {
          return;
        }

        // The reload runs only when a request listener is set and enableClickLoadMore has not
        // turned it off.
        if (onRequestListener != null && isEnableClickLoadMore) {
          showLoadingView();
          // 点击空视图时重新请求第一页
          onRequestListener.onRequest(1, new OnResultListener() {

            @Override
            public void onFailure(int code, String message) {
              if (onResultListener != null) {
                onResultListener.onFailure(code, message);
              }
            }

            @Override
            public void onResponse(BaseListBean data) {
              if (onResultListener != null) {
                onResultListener.onResponse(data);
              }
              // Only a response reaches upDateData, after the outside listener has seen it; a
              // failure is just forwarded.
              upDateData(data);
            }
          });
        }
      }
    });

    mNoDataView.findViewById(R.id.tv_no_data_explain_up).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    mNoDataView.findViewById(R.id.tv_no_data_explain_down).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }

  public void enableClickLoadMore(boolean enable) {
    isEnableClickLoadMore = enable;
  }

  public void setNoDataViewOffset(int dp){
    // Requires mNoDataView to already have MarginLayoutParams from its parent. For example, dp 20
    // sets topMargin to dp2px(20), written in place without a layout request here.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mNoDataView.getLayoutParams();
    params.topMargin = ScreenUtils.dp2px(dp);
  }

  public void setLoadingVerticalOffset(int dp) {
  }

  public void scrollTopTop(){
    scrollToPosition(0);
  }

  public void enableTopPadding(){
    int top = ScreenUtils.dp2px(10.f);
    // With clip-to-padding off, items scroll through the 10dp top gap instead of being cut at its
    // edge.
    getContentView().setClipToPadding(false);
    getContentView().setPadding(0, top, 0, 0);
  }
}
