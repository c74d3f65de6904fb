/*
 * Builds a full-screen overlay that slides a content panel in from the bottom of an activity's
 * content view. The constructor runs initViews, init and initEvents in that order: the root layout
 * is inflated unattached, the panel's in and out animations are loaded, and subclasses hook their
 * events. show adds the root to decorView and plays the in animation; dismiss plays the out
 * animation and removes the root only after it ends, then tells the dismiss listener. Touching the
 * outer background starts dismiss once setCancelable(true) has been called.
 */
package com.syvarix.chatroom.feature.room.pop.gift.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout.LayoutParams;

import com.syvarix.chatroom.R;

/**
 * Des:弹出窗体基类
 */
public class BaseBottomWindowView {
    private static final int INVALID = -1;
    protected Context context;

    private ViewGroup decorView;
    private ViewGroup rootView;
    protected ViewGroup contentContainer;

    private Animation inAnim;
    private Animation outAnim;
    private boolean isDismissing;

    // 内容容器的布局参数，贴底显示
    private final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);
    /**
     * Only Gravity.BOTTOM has animations in getAnimationResource; this field is set before the
     * constructor body runs, so init can already read it.
     */
    private int gravity = Gravity.BOTTOM;

    public BaseBottomWindowView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The three init steps run from here, so an override in a subclass runs before that subclass's
     * own field initializers.
     */
    public BaseBottomWindowView(@NonNull Context context, ViewGroup decorView) {
        this.context = context;
        this.decorView = decorView;
        initViews();
        init();
        initEvents();
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (decorView == null){
            // Without a given parent the context must be an Activity, and the panel goes into its
            // android.R.id.content view.
            decorView = (ViewGroup) ( (Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }
        // 外面膨胀出的根View
        rootView = (ViewGroup) inflater.inflate(R.layout.common_layout_base_bottom_window, decorView, false);
        // 设置根view的布局参数
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 内容v
        contentContainer = rootView.findViewById(R.id.content_container);
        // Bottom gravity here pins the panel to the bottom of the full-screen root.
        contentContainer.setLayoutParams(params);
    }

    protected void init() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }


    protected void initEvents() {
    }

    public interface OnDismissListener {
        void onDismiss(Object o);
    }

    private OnDismissListener onDismissListener;

    public Animation getInAnimation() {
        int res = getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        int res = getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.base_bottom_window_bottom_in : R.anim.base_bottom_window_bottom_out;
        }
        return INVALID;
    }

    // 点击关闭
    private final View.OnTouchListener onCancelableTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // down事件触发移除
            dismiss();
        }
        // Returning false leaves the touch unconsumed, so it can still reach other handlers.
        return false;
    };

    private boolean isShow;

    public void dismiss() {
        // A call that arrives while the out animation is running does not start a second one; it
        // only clears the flag.
        if (isDismissing) {
            isDismissing = false;
            return;
        }

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to decorView so it runs after the animation callback returns
                // instead of inside it.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(BaseBottomWindowView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentContainer.startAnimation(outAnim);
        isDismissing = true;
        // isShow turns false at once, while isShowing stays true until the root is actually
        // removed.
        isShow = false;
    }

    private void onAttached(View view) {
        decorView.addView(view);
        contentContainer.startAnimation(inAnim);
    }

    public void show() {
        // Checking the parent rather than isShow also blocks a second show while the root is still
        // animating out.
        if (isShowing()) {
            return;
        }
        onAttached(rootView);
        isDismissing = false;
        isShow = true;
    }

    public boolean isShowing() {
        // True only while this instance's rootView is attached to decorView.
        return rootView.getParent() == decorView;
    }

    public boolean isShow() {
        return isShow;
    }


    /**
     * 设置点击空白处可取消
     *
     * @param cancelable true 可取消
     * @return self
     */
    public BaseBottomWindowView setCancelable(boolean cancelable) {
        // outmost_container is the full-screen background of this window.
        View keyBackground = rootView.findViewById(R.id.outmost_container);
        if (cancelable) {
            keyBackground.setOnTouchListener(onCancelableTouchListener);
        } else {
            keyBackground.setOnTouchListener(null);
        }
        return this;
    }

    public BaseBottomWindowView setBgcolor(int bgcolor) {
        View keyBackground = rootView.findViewById(R.id.outmost_container);
        // Takes a drawable or color resource id, whereas setBgColor takes a color value.
        keyBackground.setBackgroundResource(bgcolor);
        return this;
    }

    public BaseBottomWindowView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    // ------------以下代理View的方法-----------------
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches only inside the content panel, not the outer background.
        return contentContainer.findViewById(id);
    }

    // ------------共公方法-----------------
    /**
     * 设置背景色
     */
    public void setBgColor(int color) {
        View keyBackground = rootView.findViewById(R.id.outmost_container);
        keyBackground.setBackgroundColor(color);
    }
}
