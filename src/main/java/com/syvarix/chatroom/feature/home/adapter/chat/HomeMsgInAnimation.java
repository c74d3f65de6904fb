/*
 * Supplies list item entry animators that fade a view from mFrom, transparent by default, to
 * opaque. At the same time the view slides up from one measured height below its place. When the
 * fade stops, the running flag on MsgHandler is cleared.
 */
package com.syvarix.chatroom.feature.home.adapter.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;
import com.syvarix.chatroom.feature.home.adapter.chat.queue.MsgHandler;

/**
 * 透明度和平移动画
 */

public class HomeMsgInAnimation implements BaseAnimation {
    private static final float DEFAULT_ALPHA_FROM = 0f;
    private final float mFrom;

    public HomeMsgInAnimation() {
        this(DEFAULT_ALPHA_FROM);
    }

    public HomeMsgInAnimation(float from) {
        mFrom = from;
    }

    @Override
    public Animator[] getAnimators(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", mFrom
                , 1f);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Only the alpha animator carries this listener; ending and cancelling both set
            // MsgHandler's running flag to false, so the flag is cleared whether or not the fade
            // completes.
            @Override
            public void onAnimationEnd(Animator animation) {
                MsgHandler.getInstance().setRunning(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                MsgHandler.getInstance().setRunning(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The slide starts offset by the full measured height, for example 80 px, and moves to 0,
        // the view's laid-out position.
        return new Animator[]{
                alpha,
                ObjectAnimator.ofFloat(view,"translationY",view.getMeasuredHeight(),0)
        };
    }
}
