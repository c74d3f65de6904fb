// Stand-in for SmartRefreshLayout 1.1's DefaultRefreshHeaderCreator: makes the header of each new
// SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
  RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
