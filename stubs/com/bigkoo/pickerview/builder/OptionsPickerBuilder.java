// Stand-in for Android-PickerView 4.1's OptionsPickerBuilder: collects the options of an
// OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

  private final Context mContext;
  private final OnOptionsSelectListener mListener;
  private int mDividerColor = Color.LTGRAY;
  private int mSubmitColor = Color.BLUE;
  private int mCancelColor = Color.BLUE;
  private int mContentTextSize = 18;

  public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
    mContext = context;
    mListener = listener;
  }

  public OptionsPickerBuilder setDividerColor(int dividerColor) {
    mDividerColor = dividerColor;
    return this;
  }

  public OptionsPickerBuilder setSubmitColor(int textColorConfirm) {
    mSubmitColor = textColorConfirm;
    return this;
  }

  public OptionsPickerBuilder setCancelColor(int textColorCancel) {
    mCancelColor = textColorCancel;
    return this;
  }

  /** Text size of the options, in sp. */
  public OptionsPickerBuilder setContentTextSize(int textSize) {
    mContentTextSize = textSize;
    return this;
  }

  public <T> OptionsPickerView<T> build() {
    return new OptionsPickerView<>(mContext, mListener, mDividerColor, mSubmitColor, mCancelColor,
        mContentTextSize);
  }
}
