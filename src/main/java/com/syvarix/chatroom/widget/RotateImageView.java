/*
 * Shows an image that spins slowly and without end. One ObjectAnimator, built in the constructor,
 * turns the view's rotation from 0 to 360 degrees with a linear interpolator and repeats forever.
 * setUrl loads a circular image and then starts the spin. startAnim and pauseAnim post their work
 * to the view's message queue, so it runs after pending UI work. destoryAnim ends the animator and
 * drops it, after which any posted start or pause skips it because of the null checks.
 */
package com.syvarix.chatroom.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;

/**
 * <p>Description  : RotateImageView.</p>
 */

public class RotateImageView extends AppCompatImageView {

    /**
     * 图标旋转动画
     */
    private ObjectAnimator mPlayAnimator;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        mPlayAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        // 30 seconds per full turn, which is 12 degrees per second at a steady rate.
        mPlayAnimator.setDuration(30 * 1000);
        mPlayAnimator.setInterpolator(new LinearInterpolator());
        mPlayAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setUrl(String url) {

        ImageLoadUtils.getInstance().loadCircle(this, url, R.drawable.icon_default_user);

        //加载后
        startAnim();
    }

    /**
     * 开始动画
     */
    public void startAnim() {

        post(() -> {
            if (mPlayAnimator != null) {
                //已启动则不重复启动
                if (mPlayAnimator.isStarted()) {
                    return;
                }

                mPlayAnimator.start();
            }
        });
    }

    /**
     * 暂停.setFloatValues解决恢复后跳变问题
     */
    public void pauseAnim() {
        post(() -> {
            if (mPlayAnimator != null) {
                // cancel leaves the view at its current angle, so the range is rebuilt from that
                // angle: paused at 90, the next start runs from 90 to 450 instead of snapping back
                // to 0.
                mPlayAnimator.cancel();
                float animatedValue = (float) mPlayAnimator.getAnimatedValue();
                mPlayAnimator.setFloatValues(animatedValue, animatedValue + 360);
            }
        });
    }

    public void destoryAnim() {
        if (mPlayAnimator != null) {
            // The field is nulled after end, so startAnim and pauseAnim become no-ops for this
            // view from then on.
            mPlayAnimator.end();
            mPlayAnimator = null;
        }
    }
}
