// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseQuickAdapter: a RecyclerView adapter over a
// list that inflates one layout per row and binds it in convert(), with item and child click
// listeners, a load animation, an empty view and footer views.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

  private static final int EMPTY_VIEW = 0x10000555;
  private static final int FOOTER_VIEW = 0x10000333;

  protected Context mContext;
  protected List<T> mData;
  private final int mLayoutResId;

  private OnItemClickListener mOnItemClickListener;
  private OnItemChildClickListener mOnItemChildClickListener;

  private BaseAnimation mAnimation;
  private int mDuration = 300;
  private int mLastAnimatedPosition = -1;

  private FrameLayout mEmptyLayout;
  private LinearLayout mFooterLayout;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    mData = data == null ? new ArrayList<T>() : data;
    mLayoutResId = layoutResId;
  }

  protected abstract void convert(K helper, T item);

  public List<T> getData() {
    return mData;
  }

  /** The row at position, or null when there is none. */
  public T getItem(int position) {
    return position >= 0 && position < mData.size() ? mData.get(position) : null;
  }

  public void addData(Collection<? extends T> newData) {
    int start = mData.size();
    mData.addAll(newData);
    if (start == 0) {
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(start, newData.size());
    }
  }

  /** Takes the row at position out of the data and the list. */
  public void remove(int position) {
    mData.remove(position);
    // Only notifyItemRemoved is sent here. The library also notifies the rows after the removed
    // one that their range changed, and calls notifyDataSetChanged when the list becomes empty so
    // the empty view appears.
    notifyItemRemoved(position);
  }

  /** Shown as the only row while the list is empty; replaces the previous empty view. */
  public void setEmptyView(View emptyView) {
    if (mEmptyLayout == null) {
      mEmptyLayout = new FrameLayout(emptyView.getContext());
      // The container here always fills the list. The library instead copies the width and height
      // from the empty view's own layout params when it has them.
      mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    mEmptyLayout.removeAllViews();
    detach(emptyView);
    mEmptyLayout.addView(emptyView);
    notifyDataSetChanged();
  }

  /** Adds a view shown after the last row while the list has rows. */
  public void addFooterView(View footer) {
    if (mFooterLayout == null) {
      mFooterLayout = new LinearLayout(footer.getContext());
      mFooterLayout.setOrientation(LinearLayout.VERTICAL);
      mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    detach(footer);
    mFooterLayout.addView(footer);
    notifyDataSetChanged();
  }

  public void removeAllFooterView() {
    if (mFooterLayout != null && mFooterLayout.getChildCount() > 0) {
      mFooterLayout.removeAllViews();
      notifyDataSetChanged();
    }
  }

  private static void detach(View view) {
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  private boolean showsEmptyView() {
    return mData.isEmpty() && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
  }

  private boolean showsFooter() {
    // Here the footer shows only while there are rows. In the library, when no empty view is set,
    // the footer still counts as a row even while the data list is empty.
    return !mData.isEmpty() && mFooterLayout != null && mFooterLayout.getChildCount() > 0;
  }

  @Override
  public int getItemCount() {
    if (showsEmptyView()) {
      return 1;
    }
    return mData.size() + (showsFooter() ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    if (showsEmptyView()) {
      return EMPTY_VIEW;
    }
    if (position == mData.size()) {
      return FOOTER_VIEW;
    }
    return getDefItemViewType(position);
  }

  protected int getDefItemViewType(int position) {
    return super.getItemViewType(position);
  }

  /** The row layout for a view type; subclasses with several types override it. */
  protected int getLayoutId(int viewType) {
    return mLayoutResId;
  }

  @SuppressWarnings("unchecked")
  @Override
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    if (viewType == EMPTY_VIEW || viewType == FOOTER_VIEW) {
      // The single empty or footer container moves into the holder made for it.
      View container = viewType == EMPTY_VIEW ? mEmptyLayout : mFooterLayout;
      detach(container);
      return (K) new BaseViewHolder(container);
    }
    View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
    final K holder = (K) new BaseViewHolder(view);
    holder.mAdapter = this;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = holder.getLayoutPosition();
        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
          mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
        }
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    int type = holder.getItemViewType();
    if (type != EMPTY_VIEW && type != FOOTER_VIEW) {
      convert(holder, getItem(position));
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    mContext = recyclerView.getContext();
  }

  @Override
  public void onViewAttachedToWindow(K holder) {
    super.onViewAttachedToWindow(holder);
    int position = holder.getLayoutPosition();
    int type = holder.getItemViewType();
    // Each row plays the load animation once, the first time it comes into view.
    if (mAnimation != null && type != EMPTY_VIEW && type != FOOTER_VIEW
        && position > mLastAnimatedPosition) {
      for (Animator animator : mAnimation.getAnimators(holder.itemView)) {
        startAnim(animator, position);
      }
      mLastAnimatedPosition = position;
    }
  }

  protected void startAnim(Animator anim, int index) {
    anim.setDuration(mDuration);
    anim.start();
  }

  public void openLoadAnimation(BaseAnimation animation) {
    mAnimation = animation;
  }

  public void setDuration(int duration) {
    mDuration = duration;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  public OnItemClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    mOnItemChildClickListener = listener;
  }

  public OnItemChildClickListener getOnItemChildClickListener() {
    return mOnItemChildClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }
}
