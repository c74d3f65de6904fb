// Stand-in for Android-PickerView 4.1's OnTimeSelectChangeListener: told each date the wheels turn to.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
  void onTimeSelectChanged(Date date);
}
