// Stand-in for SmartRefreshLayout 1.1's RefreshLayout: the layout handed to headers, footers and
// listeners, through which a refresh or load is ended.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
  void finishRefresh();

  void finishLoadMore();

  void finishLoadMoreWithNoMoreData();
}
