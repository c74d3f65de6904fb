// Stand-in for Android-PickerView 4.1's TimePickerBuilder: collects the options of a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

  private final Context mContext;
  private final OnTimeSelectListener mSelectListener;
  private OnTimeSelectChangeListener mChangeListener;
  private Calendar mStart;
  private Calendar mEnd;
  /** Which of year, month, day, hour, minute and second get a wheel. */
  private boolean[] mType = {true, true, true, false, false, false};

  public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
    mContext = context;
    mSelectListener = listener;
  }

  public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
    mStart = startDate;
    mEnd = endDate;
    return this;
  }

  public TimePickerBuilder setType(boolean[] type) {
    mType = type;
    return this;
  }

  public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
    mChangeListener = listener;
    return this;
  }

  public TimePickerView build() {
    Calendar start = mStart;
    Calendar end = mEnd;
    if (start == null) {
      start = Calendar.getInstance();
      start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
    }
    if (end == null) {
      end = Calendar.getInstance();
      end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
    }
    return new TimePickerView(mContext, mSelectListener, mChangeListener, start, end, mType);
  }
}
