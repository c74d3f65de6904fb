// Stand-in for ExoPlayer 2.x's PlayerView: a plain FrameLayout holding its player (no video
// surface, no controller views).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private SimpleExoPlayer mPlayer;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }

    public void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** There are no controller views to hide. */
    public void hideController() {
    }
}
