/*
 * Builds a confirmation dialog with a title, a message, a confirm button and an optional cancel
 * button. Builder collects the values, and show() makes a new ConfirmDialog, applies them through
 * its private chained setters and then shows it. Both buttons dismiss the dialog, after running a
 * listener when one was given.
 */
package com.syvarix.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvarix.chatroom.R;

public class ConfirmDialog extends Dialog {
    private TextView mTitleTv,mContentTv,mCancelTv,mConfirmTv;

    public ConfirmDialog(Context context){
        super(context, R.style.CustomDialog);

        setContentView(R.layout.dialog_confirm);
        mTitleTv = findViewById(R.id.tv_title);
        mContentTv = findViewById(R.id.tv_content);
        mCancelTv = findViewById(R.id.tv_cancel);
        mConfirmTv = findViewById(R.id.tv_confirm);
        // By default both buttons only dismiss, until a listener replaces this.
        mCancelTv.setOnClickListener(v -> dismiss());
        mConfirmTv.setOnClickListener(v -> dismiss());
    }

    private ConfirmDialog setShowCancelBtn(boolean isShowCancelBtn){
        // Only true changes the layout: it reveals the divider and the cancel button and gives the
        // confirm button a bottom-right rounded background to sit beside it; false leaves the
        // layout as inflated.
        if(isShowCancelBtn){
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.VISIBLE);
            mConfirmTv.setBackgroundResource(R.drawable.sp_corners_12_solid_white_bottom_right);
        }
        return this;
    }

    private ConfirmDialog setTitle(String title){
        mTitleTv.setText(title);
        return this;
    }

    private ConfirmDialog setContent(String text){
        mContentTv.setText(text);
        return this;
    }

    private ConfirmDialog setOnConfirmClickListener(@Nullable View.OnClickListener listener){
        // A null listener keeps the plain dismiss set in the constructor; otherwise the listener
        // runs first, then the dialog closes.
        if(null != listener){
            mConfirmTv.setOnClickListener(v ->{
                listener.onClick(v);
                dismiss();
            });
        }

        return this;
    }

    private ConfirmDialog setOnCancelClickListener(@Nullable View.OnClickListener listener){
        // Same rule as for confirm: the given listener runs before the dismiss.
        if(null != listener){
            mCancelTv.setOnClickListener(v ->{
                listener.onClick(v);
                dismiss();
            });
        }

        return this;
    }

    public static class Builder{
        /**
         * Default title, used when setTitle is never given a non-empty string.
         */
        private String title = "温馨提示" ;
        private String text = "";
        private boolean isShowCancelBtn;
        private View.OnClickListener onCancelClickListener;
        private View.OnClickListener onConfirmClickListener;
        private Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setShowCancelBtn(boolean showCancelBtn) {
            isShowCancelBtn = showCancelBtn;
            return this;
        }

        public Builder setTitle(String title) {
            // Null or empty titles are ignored, keeping the previous value.
            if(!TextUtils.isEmpty(title)){
                this.title = title;
            }

            return this;
        }

        public Builder setText(String text) {
            // As with the title, null or empty text leaves the current text, which starts empty.
            if(!TextUtils.isEmpty(text)){
                this.text = text;
            }

            return this;
        }

        public Builder setOnCancelClick(@Nullable View.OnClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOnConfirmClick(@Nullable View.OnClickListener onConfirmClickListener) {
            this.onConfirmClickListener = onConfirmClickListener;
            return this;
        }

        /**
         * Each call makes and shows a new dialog from the current fields, so one Builder can show
         * the same prompt again.
         */
        public void show(){
            new ConfirmDialog(context)
                    .setTitle(title)
                    .setContent(text)
                    .setShowCancelBtn(isShowCancelBtn)
                    .setOnCancelClickListener(onCancelClickListener)
                    .setOnConfirmClickListener(onConfirmClickListener)
                    .show();
        }
    }
}
