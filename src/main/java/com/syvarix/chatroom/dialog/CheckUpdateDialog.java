/*
 * Shows an app update prompt built from an UpdateBean, then turns into a download progress
 * display. The constructor sets the cancel rules from the force-update flag, inflates the layout
 * and configures the buttons by update status. A tap on update swaps the buttons for a progress
 * bar and hands control to OnUpdateListener.onUpdateClick. The caller then drives setProgress with
 * values from 0 to 100, and calls showFailed to bring the update button back for a retry. Every
 * dismiss is reported through onDialogDismiss, including one raised while still in the
 * constructor.
 */
package com.syvarix.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetix.androidlib.features.update.util.UpdateBean;
import com.britetix.androidlib.listener.OnDebounceClickListener;
import com.britetix.androidlib.util.ResourceUtils;
import com.syvarix.chatroom.R;

public class CheckUpdateDialog extends Dialog {
    public Context context;
    private UpdateBean mUpdateBean;

    private TextView mTvVersion;
    private Button mBtnUpdate;
    private TextView mTvDes;
    private ImageButton mIbClose;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    /**
     * Original progress bar height, saved while the bar is shrunk for low progress; -1 means
     * nothing is saved.
     */
    private int mTempHeight = -1;

    private OnUpdateListener onUpdateListener;

    public CheckUpdateDialog(Context context, UpdateBean updateBean, OnUpdateListener onUpdateListener) {
        super(context, R.style.DialogTransparentNoTitle);
        this.context = context;
        mUpdateBean = updateBean;
        this.onUpdateListener = onUpdateListener;


        setCanceledOnTouchOutside(!updateBean.isForceUpdate());
        // Returns true for a back key event with no repeats, consuming it before the dialog's own
        // back handling, in both forced and optional mode.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        setCancelable(!updateBean.isForceUpdate());

        initView();
        initData();
    }

    private void initView() {
        super.setContentView(R.layout.dialog_check_update);

        mTvVersion = findViewById(R.id.tv_version);
        mBtnUpdate = findViewById(R.id.btn_update);
        mTvDes = findViewById(R.id.tv_des);
        mIbClose = findViewById(R.id.ib_close);
        mProgressBar = findViewById(R.id.pb_update);
        mTvProgress = findViewById(R.id.tv_progress);
    }

    private void initData() {
        // Null means there is nothing to show, so the dialog closes at once.
        if (null == mUpdateBean) {
            handleOnDismiss();
            return;
        }

        // Status 3 hides the close button, so the only way on is to update; status 2 also lets the
        // user close; any other status dismisses, and this runs during construction, before show.
        switch (mUpdateBean.getUpdateStatus()) {
            default: //不需要提示升级，需要关闭对话框
                handleOnDismiss();
                break;

            case 3: //需要强制升级
                mIbClose.setVisibility(View.GONE);
                mBtnUpdate.setVisibility(View.VISIBLE);
                mBtnUpdate.setOnClickListener(new OnDebounceClickListener() {
                    @Override
                    public void handleClickEvent(View v) {
                        handleOnUpdateClick();
                    }
                });
                break;
            case 2: //可以选择是否升级
                mIbClose.setVisibility(View.VISIBLE);
                mBtnUpdate.setVisibility(View.VISIBLE);
                mBtnUpdate.setOnClickListener(new OnDebounceClickListener() {
                    @Override
                    public void handleClickEvent(View v) {
                        handleOnUpdateClick();
                    }
                });
                mIbClose.setOnClickListener(new OnDebounceClickListener() {
                    @Override
                    public void handleClickEvent(View v) {
                        handleOnDismiss();
                    }
                });
                break;
        }

        mTvVersion.setText(ResourceUtils.getStringWithArgs(R.string.find_new_version, mUpdateBean.getVersionName()));
        mTvDes.setText(mUpdateBean.getUpdateDesc());

        // The progress views stay hidden until the update button is tapped.
        mTvProgress.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleOnUpdateClick() {
        // Without a listener nothing can run the update, so the dialog just closes.
        if (null == onUpdateListener) {
            handleOnDismiss();
            return;
        }

        // Resets to 0% and hides both buttons, so the user cannot start a second update or close
        // the dialog while it runs; showFailed brings the buttons back.
        mTvProgress.setText("0%");
        mProgressBar.setProgress(0);
        mTvProgress.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnUpdate.setVisibility(View.GONE);
        mIbClose.setVisibility(View.GONE);

        onUpdateListener.onUpdateClick();

    }

    public void setProgress(int progress) {
        // Values outside 0..100 throw a RuntimeException.
        if (progress < 0 || progress > 100) {
            throw new RuntimeException("progress can't be less than 0 or higher than 100");
        }

        // Up to 15% the bar's height grows with progress: at 6, val is 6/15 = 0.4, so the height
        // is 0.4 times the dp_40 dimension; at 0 the height is 0.
        if(progress <= 15){
            float val = (float) ((double)progress / 15);
            if ( val > 1){
                val = 1;
            }

            // The layout height is read only while mTempHeight is negative, so the first shrink
            // saves the full height and later calls don't overwrite it with a shrunken one.
            if(mTempHeight < 0){
                mTempHeight = mProgressBar.getLayoutParams().height;
            }

            setProgressHeight((int) (val * ResourceUtils.getDimen(R.dimen.dp_40)));
        } else {
            // Past 15% the saved height is put back once and the marker is reset to -1, so later
            // calls leave the layout alone.
            if(mTempHeight != -1){
                setProgressHeight(mTempHeight);
                mTempHeight = -1;
            }
        }

        mProgressBar.setProgress(progress);
        // The label shows the value with a percent sign, for example 42 becomes "42%".
        mTvProgress.setText(String.valueOf(progress + "%"));
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    private void setProgressHeight(int height){
        // Negative values are ignored, and these include the MATCH_PARENT and WRAP_CONTENT
        // constants.
        if(height < 0){
            return;
        }

        // The cast requires the progress bar's parent to be a FrameLayout; the gravity keeps the
        // resized bar vertically centred at the start edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgressBar.getLayoutParams();
        params.height = height;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        mProgressBar.setLayoutParams(params);
    }

    public void showFailed() {
        // The update button keeps its click listener, so a tap retries through
        // handleOnUpdateClick; the close button comes back only when the update isn't forced.
        mBtnUpdate.setText("点击重试");
        mBtnUpdate.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        if (!mUpdateBean.isForceUpdate()) {
            mIbClose.setVisibility(View.VISIBLE);
        }
    }

    private void handleOnDismiss() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Each dismiss is reported to the listener after the dialog closes, so the caller learns
        // of closes from the close button, a missing bean or an unhandled status.
        super.dismiss();
        if (null != onUpdateListener) {
            onUpdateListener.onDialogDismiss();
        }
    }

    /**
     * Callbacks for the owner: onUpdateClick starts the update, and onDialogDismiss follows every
     * dismiss.
     */
    public interface OnUpdateListener {
        void onDialogDismiss();

        void onUpdateClick();
    }
}
