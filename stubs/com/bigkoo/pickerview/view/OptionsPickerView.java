// Stand-in for Android-PickerView 4.1's OptionsPickerView: one wheel over a list of options (shown
// by toString); confirm or returnData() reports the chosen position.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

  private final OnOptionsSelectListener mSelectListener;
  private final NumberPicker mWheel;
  private List<T> mItems;
  private int mSelected;

  public OptionsPickerView(Context context, OnOptionsSelectListener listener, int dividerColor,
      int submitColor, int cancelColor, int textSize) {
    super(context, dividerColor, submitColor, cancelColor, textSize);
    mSelectListener = listener;
    mWheel = addWheel();
    mWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        mSelected = newVal;
      }
    });
  }

  /** The list is kept, not copied: changes to it show the next time the wheel is filled. */
  public void setPicker(List<T> items) {
    mItems = items;
    fillWheel();
  }

  public void setSelectOptions(int option1) {
    mSelected = option1;
    fillWheel();
  }

  private void fillWheel() {
    int count = mItems == null ? 0 : mItems.size();
    String[] names = new String[count];
    for (int i = 0; i < count; i++) {
      names[i] = String.valueOf(mItems.get(i));
    }
    mWheel.setDisplayedValues(null);
    mWheel.setMinValue(0);
    mWheel.setMaxValue(Math.max(0, count - 1));
    mWheel.setDisplayedValues(count > 0 ? names : null);
    mSelected = Math.max(0, Math.min(mSelected, count - 1));
    mWheel.setValue(mSelected);
  }

  @Override
  public void show() {
    fillWheel();
    super.show();
  }

  @Override
  public void returnData() {
    mSelectListener.onOptionsSelect(mSelected, 0, 0, mSubmitView);
  }
}
