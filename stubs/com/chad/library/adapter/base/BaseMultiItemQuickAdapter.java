// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseMultiItemQuickAdapter: rows of several view
// types, each type inflating the layout registered for it with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
    extends BaseQuickAdapter<T, K> {

  private final SparseIntArray mLayouts = new SparseIntArray();

  public BaseMultiItemQuickAdapter(List<T> data) {
    super(0, data);
  }

  protected void addItemType(int type, int layoutResId) {
    mLayouts.put(type, layoutResId);
  }

  @Override
  protected int getDefItemViewType(int position) {
    return mData.get(position).getItemType();
  }

  @Override
  protected int getLayoutId(int viewType) {
    return mLayouts.get(viewType);
  }
}
