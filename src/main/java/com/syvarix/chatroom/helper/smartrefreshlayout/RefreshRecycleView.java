/*
 * Builds its own view tree (a RecyclerView inside SmartRefreshLayoutCompat inside this frame) and
 * drives paging. Pull-down and refresh call requestPage(1); pull-up calls requestPage(mPage + 1).
 * requestPage wraps each onRequestListener call so only the newest request's answer reaches
 * onResultListener, which feeds upDateData or showFailure. Those stop the header and footer
 * animations, fill or extend the adapter, and pick the empty view through showEmptyView. The
 * adapter and the click listener can be set in either order.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.britetix.androidlib.features.refreshlayout.BaseListBean;
import com.britetix.androidlib.features.refreshlayout.OnRequestListener;
import com.britetix.androidlib.features.refreshlayout.OnResultListener;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

/**
 * 分页列表：SmartRefreshLayout 包着 RecyclerView。下拉刷新请求第1页，上拉加载下一页，每页通过
 * onRequestListener 请求，结果交回 onResultListener。列表为空时显示加载中、无数据或出错的视图；
 * 某页为空或已达到 totalResult 时不再加载，并在列表末尾显示没有更多数据的视图。
 */
public class RefreshRecycleView extends FrameLayout {

  /**
   * Null until set; requestPage then only stops the refresh and load-more animations.
   */
  protected OnRequestListener<OnResultListener> onRequestListener;
  /** Applies each page the request listener returns; handed to every onRequest call. */
  protected OnResultListener onResultListener = new OnResultListener() {
    @Override
    public void onResponse(BaseListBean data) {
      upDateData(data);
    }

    @Override
    public void onFailure(int code, String message) {
      showFailure(message);
    }
  };

  private final SmartRefreshLayoutCompat mRefreshLayout;
  private final RecyclerView mRecyclerView;
  private final View mLoadingView;
  private BaseQuickAdapter mAdapter;
  private View mNoDataView;
  private View mErrorView;
  private View mNoMoreDataView;
  private View mEmptyView;
  private OnItemClickListener mOnItemClickListener;

  /** Last page shown, and the page whose result is awaited. */
  private int mPage;
  private int mRequestPage = 1;
  /**
   * Raised by each request. Example: page 3 is asked with seq 4, then a pull-down asks for page 1
   * with seq 5; page 3's answer still carries 4 and is dropped, so it cannot append to the
   * reloaded list.
   */
  private int mRequestSeq;
  private int mLastClickId;
  private long mLastClickTime;

  public RefreshRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mRecyclerView = new RecyclerView(context);
    mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
    mRefreshLayout = new SmartRefreshLayoutCompat(context);
    mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addView(mRefreshLayout, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Used only as the adapter's empty view while a list loads, never added to this frame
    // directly.
    mLoadingView = new ProgressBar(context);
    mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        requestPage(1);
      }
    });
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // After a failure mPage is unchanged, so the next pull-up asks for the same page again.
        requestPage(mPage + 1);
      }
    });
  }

  public void setAdapter(BaseQuickAdapter adapter) {
    mAdapter = adapter;
    mRecyclerView.setAdapter(adapter);
    bindItemClicks();
    // The no-data view takes its layout params from the adapter's empty container here.
    if (mNoDataView != null) {
      showEmptyView(mNoDataView);
    }
  }

  public BaseQuickAdapter getAdapter() {
    return mAdapter;
  }

  public RecyclerView getContentView() {
    return mRecyclerView;
  }

  public void scrollToPosition(int position) {
    mRecyclerView.scrollToPosition(position);
  }

  public void setOnRequestListener(OnRequestListener<OnResultListener> listener) {
    onRequestListener = listener;
  }

  public void setNoDataView(View view) {
    // Read before mNoDataView is replaced, to tell whether the old no-data view is the one on
    // screen.
    boolean shown = mEmptyView != null && mEmptyView == mNoDataView;
    mNoDataView = view;
    // Otherwise the new view is only stored, for setAdapter or the next page-1 result to apply.
    if (shown) {
      showEmptyView(view);
    }
  }

  public void setErrorView(View view) {
    mErrorView = view;
  }

  public void setNoMoreDataView(View view) {
    mNoMoreDataView = view;
  }

  private void showEmptyView(View view) {
    // Recorded even without an adapter, so setNoDataView can still tell what is shown.
    mEmptyView = view;
    if (mAdapter != null) {
      mAdapter.setEmptyView(view);
    }
  }

  /** Shows the loading view while the list is empty; the next result is page 1. */
  public void showLoadingView() {
    // Makes the answer that follows replace the list, as upDateData takes mRequestPage as the page
    // shown.
    mRequestPage = 1;
    showEmptyView(mLoadingView);
  }

  /** Reloads page 1, with the header's refresh animation when the list already has rows. */
  public void refresh() {
    refresh(true);
  }

  public void refresh(boolean animation) {
    // Asked from a screen's onViewInflated, before its initData: page 1 is asked for once the list
    // is on screen, as SmartRefreshLayout's autoRefresh starts only after the screen is set up.
    if (!ViewCompat.isAttachedToWindow(this)) {
      post(() -> refresh(animation));
      return;
    }
    // An empty list shows the loading view and asks at once, with no header animation; a null
    // mAdapter falls through to autoRefresh.
    if (mAdapter != null && mAdapter.getData().isEmpty()) {
      showLoadingView();
    } else if (animation && mRefreshLayout.autoRefresh()) {
      // autoRefresh started, and its onRefresh asks for page 1, so asking here as well would send
      // it twice.
      return;
    }
    requestPage(1);
  }

  private void requestPage(int page) {
    if (onRequestListener == null) {
      mRefreshLayout.finishRefresh();
      mRefreshLayout.finishLoadMore();
      return;
    }
    mRequestPage = page;
    // Each request gets a fresh wrapper that forwards to onResultListener only while its seq is
    // still the newest.
    final int seq = ++mRequestSeq;
    onRequestListener.onRequest(page, new OnResultListener() {
      @Override
      public void onResponse(BaseListBean data) {
        if (seq == mRequestSeq) {
          onResultListener.onResponse(data);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (seq == mRequestSeq) {
          onResultListener.onFailure(code, message);
        }
      }
    });
  }

  /**
   * Shows a page's rows: page 1 replaces the list, later pages are appended. An empty page, or a
   * list holding totalResult rows, ends loading more.
   */
  @SuppressWarnings("unchecked")
  protected void upDateData(BaseListBean data) {
    // A null bean or a null list counts as an empty page.
    List list = data == null || data.getList() == null ? Collections.emptyList() : data.getList();
    mPage = mRequestPage;
    mRefreshLayout.finishRefresh();
    if (mAdapter == null) {
      return;
    }
    if (mPage == 1) {
      // Page 1 resets paging: it removes the no-more footer, lets load-more run again, empties the
      // rows and puts the no-data view back in place of loading or error.
      mAdapter.removeAllFooterView();
      mRefreshLayout.setNoMoreData(false);
      mAdapter.getData().clear();
      mAdapter.notifyDataSetChanged();
      if (mNoDataView != null) {
        showEmptyView(mNoDataView);
      }
    }
    mAdapter.addData(list);
    int total = data == null ? 0 : data.getTotalResult();
    // Example: totalResult 25 with pages of 10; page 3 brings 5 rows, 25 >= 25, so loading more
    // stops. With totalResult 0, only an empty page stops it.
    if (list.isEmpty() || (total > 0 && mAdapter.getData().size() >= total)) {
      mRefreshLayout.finishLoadMoreWithNoMoreData();
      // The footer goes only under rows; an empty list shows the no-data view alone.
      if (mNoMoreDataView != null && !mAdapter.getData().isEmpty()) {
        mAdapter.addFooterView(mNoMoreDataView);
      }
    } else {
      mRefreshLayout.finishLoadMore();
    }
  }

  private void showFailure(String message) {
    mRefreshLayout.finishRefresh();
    mRefreshLayout.finishLoadMore();
    // On an empty list the error view replaces the toast; with rows on screen the rows stay and
    // the message is toasted.
    if (mAdapter != null && mAdapter.getData().isEmpty() && mErrorView != null) {
      showEmptyView(mErrorView);
    } else if (message != null) {
      ToastHelper.showToast(message);
    }
  }

  /** False for a second tap on the same view within half a second. */
  protected boolean checkClickValid(int id) {
    long now = SystemClock.elapsedRealtime();
    // A different id always passes. Each call records its time even when rejected, so taps on one
    // id 300 ms apart keep failing.
    boolean valid = id != mLastClickId || now - mLastClickTime > 500;
    mLastClickId = id;
    mLastClickTime = now;
    return valid;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
    bindItemClicks();
  }

  /** Row taps go to the listener; child taps too, unless the adapter has its own child listener. */
  @SuppressWarnings("unchecked")
  private void bindItemClicks() {
    // Called from both setAdapter and setOnItemClickListener, so it takes effect once both are
    // present.
    if (mAdapter == null || mOnItemClickListener == null) {
      return;
    }
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mOnItemClickListener.onItemClick(adapter.getItem(position), position);
      }
    });
    // A child listener the adapter already has is kept, and then child taps never reach
    // mOnItemClickListener.
    if (mAdapter.getOnItemChildClickListener() == null) {
      mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          mOnItemClickListener.onChildClick(view.getId(), adapter.getItem(position), position);
        }
      });
    }
  }

  public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);

    void onChildClick(int id, T data, int position);
  }
}
