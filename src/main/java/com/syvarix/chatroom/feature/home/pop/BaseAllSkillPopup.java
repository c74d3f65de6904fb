/*
 * Full-screen popup whose caller supplies a layout through setContentView(int), which inflates it
 * into a base container that also holds a cover view. showAsDropDown sizes the window to reach
 * from the anchor to the screen bottom, slides the content down from above and fades the cover in.
 * dismiss reverses this and closes the window only once the slide-out ends. The dismissAnimation
 * field links the two: while it is non-null, a pending fade-in cancels itself and further dismiss
 * calls do nothing. setContentView(int) must run before showing or dismissing, since both use the
 * views it sets.
 */
package com.syvarix.chatroom.feature.home.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.ScreenUtils;
import com.syvarix.chatroom.R;

import razerdp.util.SimpleAnimationUtils;

public class BaseAllSkillPopup extends PopupWindow {
    protected Context context;
    private ViewGroup popContent;
    /**
     * 设置是否 触摸时 进行dismiss
     */
    private Boolean DismissOnTouch;
    private View coverView;
    /**
     * 执行动画的View
     */
    private View animationView;
    /**
     * Non-null only while the exit slide runs, and also serves as the guard against overlapping
     * dismissals.
     */
    private TranslateAnimation dismissAnimation;
    protected int radius = 24;

    @SuppressLint("InflateParams")
    public BaseAllSkillPopup(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DismissOnTouch = true;
        LayoutInflater inflater = LayoutInflater.from(context);
        /** inflate Pop的View */
        popContent = (ViewGroup) inflater.inflate(R.layout.pop_base, null);
        super.setContentView(popContent);

        setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        this.context = context;
        // Clicks that reach the root container without being taken by a child close the popup
        // while DismissOnTouch is true.
        popContent.setOnClickListener(view -> {
            if (DismissOnTouch)
                dismiss();
        });
    }


    public View setContentView(int layoutId) {
        // With a non-null root, inflate attaches the layout to popContent and returns popContent
        // itself, so animationView and the returned view are the whole container.
        animationView = LayoutInflater.from(context).inflate(layoutId, popContent);
        /** 蒙层 */
        coverView = popContent.findViewById(R.id.cover_view);
        coverView.setOnClickListener(view -> {
            if (isShowing()) dismiss();
        });
        return animationView;
    }

    public ViewGroup getRootView() {
        return popContent;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();

            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: on a 1920 px tall display with the anchor's visible bottom at 300, the
            // popup is 1620 px tall and ends at the screen bottom.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            setHeight(height);
        }
        //设置动画
        AnimatorSet set = new AnimatorSet();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -ScreenUtils.dp2px(360), 0);
        translateAnimation.setDuration(250);

        animationView.startAnimation(translateAnimation);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 0, 1);
        objectAnimator.setDuration(250);
        // The cover starts fading in 300 ms after the 250 ms slide begins, so it starts once the
        // slide has finished.
        objectAnimator.setStartDelay(300);
        objectAnimator.addUpdateListener(valueAnimator -> {
            // Once dismiss has begun, the fade-in stops so it does not fight the fade-out.
            if (dismissAnimation != null) {
                objectAnimator.cancel();
            }
        });
        objectAnimator.start();

        set.playTogether(objectAnimator);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        if (dismissAnimation == null) {
            // Slides up by the content's measured height; at 756 px the duration is 756 / 3.78 =
            // 200 ms.
            dismissAnimation = new TranslateAnimation(0, 0, 0, -animationView.getMeasuredHeight());
            dismissAnimation.setDuration((long) (animationView.getMeasuredHeight() / 3.78));
            dismissAnimation.setAnimationListener(new SimpleAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Cleared before the real dismiss so that a later show and dismiss can animate
                    // again.
                    dismissAnimation = null;
                    BaseAllSkillPopup.super.dismiss();
                }
            });
            animationView.startAnimation(dismissAnimation);

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 1, 0);
            // Integer division: 756 px gives a 126 ms fade, shorter than the slide.
            objectAnimator.setDuration(animationView.getMeasuredHeight() / 6);
            objectAnimator.start();
        }
    }

}
