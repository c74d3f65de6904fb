/*
 * Builds a title-less loading dialog with a transparent background and no dimming, showing a
 * spinner layout and a settable tip line. The tip setters return the dialog so they can be chained
 * with show. A back press can also be made to finish a chosen activity.
 */
package com.britetix.androidlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import com.britetix.androidlib.R;

/**
 * 加载中对话框：转圈和一行提示
 */
public class LoadingDialog extends Dialog {

    private final TextView mTipTv;
    /**
     * Stays null unless setFinishActivityWhenPressBack is called; while null, back only affects
     * the dialog.
     */
    private Activity mFinishActivity;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain tv_loading_tip, because the constructor looks it up right after
        // inflating.
        setContentView(R.layout.lib_dialog_loading);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of 0 leaves the screen behind the dialog at full brightness.
            getWindow().setDimAmount(0f);
        }
        mTipTv = findViewById(R.id.tv_loading_tip);
    }

    public LoadingDialog setLoadingTip(String tip) {
        mTipTv.setText(tip);
        return this;
    }

    public LoadingDialog setLoadingTip(@StringRes int tipResId) {
        mTipTv.setText(tipResId);
        return this;
    }

    /**
     * 对话框显示时按返回键，关闭对话框并结束activity
     */
    public void setFinishActivityWhenPressBack(Activity activity) {
        mFinishActivity = activity;
    }

    @Override
    public void onBackPressed() {
        // super closes the dialog only if it is cancelable, but the activity below is finished
        // either way.
        super.onBackPressed();
        if (mFinishActivity != null) {
            mFinishActivity.finish();
        }
    }
}
