// Stand-in for hongyang's flowlayout TagAdapter: the tags a TagFlowLayout shows, one view per item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

  private final List<T> mTagDatas;
  Runnable mOnDataChanged;

  public TagAdapter(List<T> datas) {
    mTagDatas = datas;
  }

  public int getCount() {
    return mTagDatas == null ? 0 : mTagDatas.size();
  }

  public T getItem(int position) {
    return mTagDatas.get(position);
  }

  public abstract View getView(FlowLayout parent, int position, T t);

  /** Rebuilds the tag views of the layout showing this adapter. */
  public void notifyDataChanged() {
    if (mOnDataChanged != null) {
      mOnDataChanged.run();
    }
  }
}
