// Stand-in for hongyang's flowlayout TagFlowLayout: a FlowLayout filled from a TagAdapter, telling
// an OnTagClickListener which tag was tapped.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

  private TagAdapter mTagAdapter;
  private OnTagClickListener mOnTagClickListener;

  public TagFlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TagAdapter getAdapter() {
    return mTagAdapter;
  }

  public void setAdapter(TagAdapter adapter) {
    mTagAdapter = adapter;
    adapter.mOnDataChanged = new Runnable() {
      @Override
      public void run() {
        changeAdapter();
      }
    };
    changeAdapter();
  }

  public void setOnTagClickListener(OnTagClickListener listener) {
    mOnTagClickListener = listener;
  }

  @SuppressWarnings("unchecked")
  private void changeAdapter() {
    removeAllViews();
    for (int i = 0; i < mTagAdapter.getCount(); i++) {
      final int position = i;
      final View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
      // Taps only call the listener here; the library's TagFlowLayout also wraps each tag in a
      // TagView and toggles its selection.
      tag.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
          }
        }
      });
      addView(tag);
    }
  }

  public interface OnTagClickListener {
    boolean onTagClick(View view, int position, FlowLayout parent);
  }
}
