/*
 * Shows up to four gifts in fixed slots of an inflated row. Each addData call appends to a list,
 * and the list's new size picks which slot gets the gift. The slot's SingleGiftItemView is then
 * filled and made visible.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.model.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftItemView extends LinearLayout {
    /**
     * The slot for each gift depends on the list size, so gifts fill slots in the order they are
     * added.
     */
    private List<GiftBean> mGiftList = new ArrayList<>();

    public GiftItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_gift_view, this);
    }

    /**
     * The size after adding picks the slot: the first call fills item_first and the fourth fills
     * item_four. A fifth or later gift is kept in the list but matches no case, so it is not
     * shown. The method returns this, so calls can be chained.
     */
    public GiftItemView addData(@NonNull GiftBean data) {
        mGiftList.add(data);
        switch (mGiftList.size()) {
            case 1:
                showGift((SingleGiftItemView) findViewById(R.id.item_first), data);
                break;
            case 2:
                showGift((SingleGiftItemView) findViewById(R.id.item_second), data);
                break;
            case 3:
                showGift((SingleGiftItemView) findViewById(R.id.item_three), data);
                break;
            case 4:
                showGift((SingleGiftItemView) findViewById(R.id.item_four), data);
                break;
        }
        return this;
    }

    /**
     * The slot is filled before it is shown, so it never appears with stale or empty data.
     */
    private void showGift(SingleGiftItemView view, GiftBean data) {
        view.setData(data);
        view.setVisibility(VISIBLE);
    }
}
