/*
 * An image view that adds no behaviour of its own; its three standard constructors let it be
 * created from code or inflated from layout XML.
 */
package com.syvarix.chatroom.feature.room.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GiftView extends AppCompatImageView {
    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
