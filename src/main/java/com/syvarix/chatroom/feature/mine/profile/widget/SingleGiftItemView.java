/*
 * Shows one gift as a circular cover image, its name and a count prefixed with "x". The gift row
 * uses it for each filled slot.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.model.bean.GiftBean;

public class SingleGiftItemView extends LinearLayout {
    public SingleGiftItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SingleGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SingleGiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_gift_single, this);
    }

    /**
     * The child views are looked up on each call, so calling it again simply overwrites the shown
     * gift. The image falls back to the small default picture. The count is prefixed, e.g. 12
     * gives "x12". The method returns this for chaining.
     */
    public SingleGiftItemView setData(@NonNull GiftBean data) {
        ImageView imageView = findViewById(R.id.tv_gift_photo);
        ImageLoadUtils.getInstance().loadCircle(imageView, data.getGiftCoverPath(),
                R.drawable.icon_default_pic_small);

        TextView nameTv = findViewById(R.id.tv_gift_name);
        nameTv.setText(data.getGiftName());

        TextView countTv = findViewById(R.id.tv_gift_count);
        countTv.setText("x" + data.getTotalGiftNum());
        return this;
    }
}
