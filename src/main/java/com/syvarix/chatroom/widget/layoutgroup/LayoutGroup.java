/*
 * A LinearLayout whose one- and two-argument constructors chain to the three-argument one, passing
 * null attributes and style 0.
 */
package com.syvarix.chatroom.widget.layoutgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutGroup extends LinearLayout {

    public LayoutGroup(Context context) {
        this(context, null);
    }

    public LayoutGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each child present at this point must implement onItemClick, or the cast throws
        // ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            onItemClick child = (onItemClick) getChildAt(i);
        }
    }


}
