/*
 * One recommendation cell, sized so that five fit across the screen width. The data constructor
 * stores a HomeRecommend before inflating. It then binds the image, the name and, for rooms, the
 * viewer count, and sets a click that opens either the chat room or the person's profile. The XML
 * constructors leave the data null, so they produce an unbound cell with no click handler.
 */
package com.syvarix.chatroom.feature.home.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.ScreenUtils;
import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.home.model.bean.HomeRecommend;
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity;
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity;

public class SingleRecommendItemView extends ConstraintLayout {
    private static final int sMaxCount = 5;
    /**
     * Example: a 1080 px screen with dp_60 at 180 px gives (1080 - 180) / 5 = 180 px per item.
     */
    private static final int sItemLength = (ScreenUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.dp_60)) / sMaxCount;
    private HomeRecommend mData;

    public SingleRecommendItemView(Context context, HomeRecommend data) {
        super(context);
        // Must come before initView, which binds from mData.
        this.mData = data;
        initView(context, null);
    }

    public SingleRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SingleRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated without a parent and added below with fixed params, so the computed item width
        // applies rather than the layout's own root size.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_single, null);
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(sItemLength, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPadding(ResourceUtils.getDimen(R.dimen.dp_5), 0, ResourceUtils.getDimen(R.dimen.dp_5), 0);
        addView(itemView, layoutParams);
        initData();
    }

    private void initData() {
        if (mData != null) {
            ImageLoadUtils.getInstance().loadCorner((ImageView) findViewById(R.id.iv_photo), mData.getHeadImg());
            ((TextView) findViewById(R.id.tv_function_name)).setText(mData.getItemName());
            TextView tvPersonNum = findViewById(R.id.tv_viewer_count);
            if (mData.isRoom()) {
                // Only rooms show the count, with the 人 suffix; for people the text stays as the
                // layout sets it.
                tvPersonNum.setText(mData.getRoomNum() + "人");
                // Rooms open by getRoomMebId, while people open by getPeipeiId.
                setOnClickListener(v -> ChatRoomActivity.Companion.startActivity(getContext(), mData.getRoomMebId()));
            } else {
                setOnClickListener(v -> ProfileActivity.Companion.startActivity(getContext(), mData.getPeipeiId()));
            }
        }
    }
}
