/*
 * Supplies list item exit animators that fade a view from mFrom, fully opaque by default, to
 * transparent while lifting it by half its measured height.
 */
package com.syvarix.chatroom.feature.home.adapter.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * 透明度和平移动画
 */

public class AlphaOutAnimation implements BaseAnimation {
    private static final float DEFAULT_ALPHA_FROM = 1f;
    private final float mFrom;

    public AlphaOutAnimation() {
        this(DEFAULT_ALPHA_FROM);
    }

    public AlphaOutAnimation(float from) {
        mFrom = from;
    }

    @Override
    public Animator[] getAnimators(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", mFrom
                , 0f);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });



        // The measured height uses integer division: 101 px gives a move from 0 to -50, and an
        // unmeasured view with height 0 does not move at all.
        return new Animator[]{
                alpha,
                ObjectAnimator.ofFloat(view,"translationY",0,-(view.getMeasuredHeight()/2))
        };
    }


}
