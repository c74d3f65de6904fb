/*
 * A seek bar whose touch handling can be switched off: while the flag is false, touch events are
 * refused, so the user cannot drag it, but progress can still be set from code.
 */
package com.syvarix.chatroom.feature.room.view.music.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MusicBar extends AppCompatSeekBar {
    private boolean touchable = true;

    public MusicBar(Context context) {
        super(context);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchable) {
            return super.onTouchEvent(event);
        } else {
            // Returning false consumes nothing, so a drag does not move the thumb.
            return false;
        }
    }

    public boolean isTouchable() {
        return touchable;
    }

    /**
     * Returns this so calls can be chained.
     */
    public MusicBar setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }
}
