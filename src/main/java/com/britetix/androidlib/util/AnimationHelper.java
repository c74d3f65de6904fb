/*
 * Builds a pop-in scale animation for showing a view.
 */
package com.britetix.androidlib.util;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public final class AnimationHelper {

    private AnimationHelper() {
    }

    /**
     * 从0放大到原尺寸（带回弹）的出现动画
     *
     * @param fillAfter 结束后是否保持最后一帧
     */
    public static Animation getScaleAnimationShow(boolean fillAfter) {
        // Scales both axes from 0 to 1 around the view's own center (pivot 0.5 of its size).
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        // OvershootInterpolator goes past full size before settling back to 1.
        animation.setInterpolator(new OvershootInterpolator());
        animation.setFillAfter(fillAfter);
        return animation;
    }
}
