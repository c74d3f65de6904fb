/*
 * Image view that plays a frame-by-frame animation as its background while visible. The
 * AnimationDrawable is loaded through ThreadManager off the UI thread. Then, on the UI thread, it
 * is set as background, started if the view is visible, and OnLoadListener is notified. Later
 * visibility changes of this view start or stop it.
 */
package com.britetix.androidlib.activity.webview.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.androidlib.R;
import com.britetix.androidlib.net.thread.ThreadManager;

public class FrameLoadingView extends AppCompatImageView {

    private AnimationDrawable mAnimation;

    private OnLoadListener mOnLoadListener;

    public FrameLoadingView(Context context) {
        this(context, null);
    }

    public FrameLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Two lambdas: the first loads on a worker thread, and its boolean result goes to the
        // second on the UI thread.
        ThreadManager.execute(
                () -> {
                    mAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.header_refresh_animation);
                    return true;
                },
                aBoolean -> {
                    // Set as background, not image, so the frames fill the view bounds.
                    setBackground(mAnimation);
                    if (getVisibility() == VISIBLE) {
                        start();
                    }
                    // Runs once after setup; a listener attached later misses it.
                    onLoad();
                });
    }

    private void start() {
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    /**
     * Stops on the current frame; it stays visible as background if the view is shown again.
     */
    private void stop() {
        if (mAnimation != null) {
            mAnimation.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility drives the animation; hiding an ancestor does not stop
        // it.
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
