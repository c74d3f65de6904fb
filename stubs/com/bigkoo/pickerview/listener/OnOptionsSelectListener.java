// Stand-in for Android-PickerView 4.1's OnOptionsSelectListener: told the positions chosen in an
// options picker (this stand-in has one wheel, so options2 and options3 are 0).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
  void onOptionsSelect(int options1, int options2, int options3, View v);
}
