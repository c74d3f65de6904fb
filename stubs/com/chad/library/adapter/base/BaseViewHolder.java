// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseViewHolder: a RecyclerView holder that caches
// its views by id, with setters for the row's views and child clicks sent to its adapter.
package com.chad.library.adapter.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

  private final SparseArray<View> mViews = new SparseArray<>();
  BaseQuickAdapter mAdapter;

  public BaseViewHolder(View view) {
    super(view);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getView(int viewId) {
    View view = mViews.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    return (T) view;
  }

  public BaseViewHolder setText(int viewId, CharSequence value) {
    TextView view = getView(viewId);
    view.setText(value);
    return this;
  }

  public BaseViewHolder setTextColor(int viewId, int textColor) {
    TextView view = getView(viewId);
    view.setTextColor(textColor);
    return this;
  }

  public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
    ImageView view = getView(viewId);
    view.setImageDrawable(drawable);
    return this;
  }

  public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
    getView(viewId).setBackgroundResource(backgroundRes);
    return this;
  }

  /** Shows the view when visible is true, otherwise removes it from the layout. */
  public BaseViewHolder setGone(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  /** Shows the view when visible is true, otherwise hides it but keeps its space. */
  public BaseViewHolder setVisible(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  /** Clicks on the view go to the adapter's OnItemChildClickListener with this row's position. */
  public BaseViewHolder addOnClickListener(int viewId) {
    getView(viewId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseQuickAdapter.OnItemChildClickListener listener =
            mAdapter == null ? null : mAdapter.getOnItemChildClickListener();
        int position = getLayoutPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
          listener.onItemChildClick(mAdapter, v, position);
        }
      }
    });
    return this;
  }
}
