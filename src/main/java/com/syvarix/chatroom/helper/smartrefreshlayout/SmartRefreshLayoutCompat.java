/*
 * SmartRefreshLayout whose nested-scroll start, stop and enable calls go straight to the inherited
 * mNestedChild helper rather than through the superclass methods.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshLayoutCompat extends SmartRefreshLayout {

  public SmartRefreshLayoutCompat(Context context) {
    super(context);
  }

  public SmartRefreshLayoutCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SmartRefreshLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Deprecated
  @Override
  public boolean startNestedScroll(int axes) {
    // Unlike setNestedScrollingEnabled, this method and stopNestedScroll use mNestedChild without
    // a null check, so they need it already set.
    return mNestedChild.startNestedScroll(axes);
  }

  @Deprecated
  @Override
  public void stopNestedScroll() {
    mNestedChild.stopNestedScroll();
  }

  @Override public void setNestedScrollingEnabled(boolean enabled) {
    // While mNestedChild is null, the call is skipped.
    if(mNestedChild != null) {
      mNestedChild.setNestedScrollingEnabled(enabled);
    }
  }
}
