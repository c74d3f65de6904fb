// Stand-in for Android-PickerView 4.1's TimePickerView: a wheel for each shown field of year,
// month, day, hour, minute and second, kept within the range; confirm reports the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

  private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
      Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

  private final OnTimeSelectListener mSelectListener;
  private final OnTimeSelectChangeListener mChangeListener;
  private final Calendar mStart;
  private final Calendar mEnd;
  private final Calendar mDate = Calendar.getInstance();
  private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];

  public TimePickerView(Context context, OnTimeSelectListener selectListener,
      OnTimeSelectChangeListener changeListener, Calendar start, Calendar end, boolean[] type) {
    // Colors and the 18 sp text size are fixed here, while the library's TimePickerBuilder lets
    // the app set the divider, button and content text styles.
    super(context, Color.LTGRAY, Color.BLACK, Color.BLACK, 18);
    mSelectListener = selectListener;
    mChangeListener = changeListener;
    mStart = start;
    mEnd = end;
    clampDate();
    for (int i = 0; i < FIELDS.length; i++) {
      if (type[i]) {
        final int index = i;
        mWheels[i] = addWheel();
        mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            onWheelChanged(index, newVal);
          }
        });
      }
    }
    syncWheels();
  }

  private void onWheelChanged(int index, int value) {
    int field = FIELDS[index];
    if (field == Calendar.YEAR || field == Calendar.MONTH) {
      // Keeps the day inside the new month, e.g. 31 March turned to April becomes 30 April.
      int day = mDate.get(Calendar.DAY_OF_MONTH);
      mDate.set(Calendar.DAY_OF_MONTH, 1);
      mDate.set(field, field == Calendar.MONTH ? value - 1 : value);
      mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
    } else {
      mDate.set(field, value);
    }
    clampDate();
    syncWheels();
    if (mChangeListener != null) {
      mChangeListener.onTimeSelectChanged(mDate.getTime());
    }
  }

  private void clampDate() {
    if (mDate.before(mStart)) {
      mDate.setTimeInMillis(mStart.getTimeInMillis());
    } else if (mDate.after(mEnd)) {
      mDate.setTimeInMillis(mEnd.getTimeInMillis());
    }
  }

  private void syncWheels() {
    for (int i = 0; i < FIELDS.length; i++) {
      NumberPicker wheel = mWheels[i];
      if (wheel == null) {
        continue;
      }
      int field = FIELDS[i];
      // Month and day wheels always span their full ranges, and a pick outside the start–end range
      // snaps to that bound through clampDate. The library instead narrows the month and day
      // wheels in the first and last years of the range.
      int min = field == Calendar.YEAR ? mStart.get(Calendar.YEAR)
          : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0;
      int max = field == Calendar.YEAR ? mEnd.get(Calendar.YEAR)
          : field == Calendar.MONTH ? 12 : mDate.getActualMaximum(field);
      wheel.setMinValue(min);
      wheel.setMaxValue(max);
      wheel.setValue(mDate.get(field) + (field == Calendar.MONTH ? 1 : 0));
    }
  }

  @Override
  public void returnData() {
    mSelectListener.onTimeSelect(mDate.getTime(), mSubmitView);
  }
}
