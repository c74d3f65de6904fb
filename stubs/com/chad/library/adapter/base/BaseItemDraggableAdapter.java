// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseItemDraggableAdapter. The app never turns
// dragging on, so it is the plain one-layout adapter.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

  public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
    super(layoutResId, data);
  }
}
