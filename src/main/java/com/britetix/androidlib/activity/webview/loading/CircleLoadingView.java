/*
 * Image view showing a looping loading animation. The drawable and animation are loaded through
 * ThreadManager off the UI thread. Then, on the UI thread, the view shows them, starts if visible
 * and notifies OnLoadListener. Later visibility changes of this view start or stop it. start and
 * stop do nothing until that load has finished.
 */
package com.britetix.androidlib.activity.webview.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.britetix.androidlib.R;
import com.britetix.androidlib.net.thread.ObserverListener;
import com.britetix.androidlib.net.thread.SubscribeListener;
import com.britetix.androidlib.net.thread.ThreadManager;

public class CircleLoadingView extends AppCompatImageView {

    /**
     * Written by the worker callback and read on the UI thread; null until loading finishes.
     */
    private Drawable mDrawable;

    private Animation mAnimation;

    private OnLoadListener mOnLoadListener;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The first callback runs on a worker thread, and its result is passed to the second on
        // the UI thread.
        ThreadManager.execute(new SubscribeListener<Boolean>() {
            @Override
            public Boolean runOnSubThread() throws Exception {
                mDrawable = getResources().getDrawable(R.drawable.icon_header_refresh_animation__00000);
                mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
                return true;
            }
        }, new ObserverListener<Boolean>() {
            @Override
            public void runOnUiThread(@Nullable Boolean aBoolean) {
                setImageDrawable(mDrawable);
                // Attaches the animation to the view; start() then calls mAnimation.start() only
                // when the view is visible.
                setAnimation(mAnimation);
                if (getVisibility() == VISIBLE) {
                    start();
                }
                // Fires once per view, after setup; a listener set after this point is never
                // called.
                onLoad();
            }
        });
    }

    private void start() {
        if (mDrawable != null && mAnimation != null) {
            setImageDrawable(mDrawable);
            mAnimation.start();
        }
    }

    private void stop() {
        if (mDrawable != null && mAnimation != null) {
            // Clearing the image keeps a frozen frame from staying behind when the view is shown
            // again before start().
            setImageDrawable(null);
            mAnimation.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors arrive with another changedView and are ignored here.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                start();
            } else {
                stop();
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    private void onLoad() {
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoaded();
        }
    }
}
