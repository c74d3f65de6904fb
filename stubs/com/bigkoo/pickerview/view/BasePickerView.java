// Stand-in for Android-PickerView 4.1's picker dialogs: a plain bottom Dialog with a cancel /
// confirm bar over a row of NumberPicker wheels; confirm hands the choice on through returnData().
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {

  private final Dialog mDialog;
  private final LinearLayout mWheels;
  private final int mTextSize;
  protected final View mSubmitView;

  protected BasePickerView(Context context, int dividerColor, int submitColor, int cancelColor,
      int textSize) {
    mTextSize = textSize;
    int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
    TextView cancel = new TextView(context);
    cancel.setText("取消");
    cancel.setTextColor(cancelColor);
    cancel.setPadding(pad, pad, pad, pad);
    TextView submit = new TextView(context);
    submit.setText("确定");
    submit.setTextColor(submitColor);
    submit.setPadding(pad, pad, pad, pad);
    mSubmitView = submit;

    LinearLayout bar = new LinearLayout(context);
    bar.addView(cancel);
    bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
    bar.addView(submit);
    View divider = new View(context);
    divider.setBackgroundColor(dividerColor);
    mWheels = new LinearLayout(context);
    mWheels.setGravity(Gravity.CENTER);

    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);
    root.addView(bar);
    root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    root.addView(mWheels);

    // Unlike this stub, which always opens a Dialog pinned to the bottom of the screen, the
    // library by default lays the picker over the activity's decor view and uses a Dialog only
    // when set up as one.
    mDialog = new Dialog(context);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialog.setContentView(root);
    Window window = mDialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        returnData();
        dismiss();
      }
    });
  }

  /** Hands the current choice to the select listener. */
  public abstract void returnData();

  protected NumberPicker addWheel() {
    NumberPicker wheel = new NumberPicker(mWheels.getContext());
    wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    // NumberPicker.setTextSize exists only from API 29, so below it this stub ignores the
    // configured size and the wheels keep the platform's text size. From API 29 the size is
    // converted from sp to pixels, e.g. 18 sp at a scaledDensity of 2 gives 36 px.
    if (Build.VERSION.SDK_INT >= 29) {
      wheel.setTextSize(mTextSize * wheel.getResources().getDisplayMetrics().scaledDensity);
    }
    mWheels.addView(wheel);
    return wheel;
  }

  public void show() {
    mDialog.show();
  }

  public void dismiss() {
    mDialog.dismiss();
  }

  public boolean isShowing() {
    return mDialog.isShowing();
  }
}
