/*
 * Shows the user's ID, nickname, star sign and hobby, each as a label followed by a value. On
 * creation it fills itself from the stored UserInfo. refreshView can then be called with newer
 * data to rewrite all four lines.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.androidlib.util.ViewHelper;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.login.model.bean.UserInfo;

public class UserInfoView extends LinearLayout {
    private TextView mHobbyTv;
    private TextView mUserIdTv;
    private TextView mNickNameTv;
    private TextView mConstellationTv;

    public UserInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_user_info_view, this);
        mHobbyTv = findViewById(R.id.tv_hobby);
        mUserIdTv = findViewById(R.id.tv_user_id);
        mNickNameTv = findViewById(R.id.tv_nick_name);
        mConstellationTv = findViewById(R.id.tv_constellation);
        // The view fills itself at construction, so it shows the stored user before any caller
        // refreshes it.
        refreshView(UserInfo.Companion.getUserInfo());
    }

    public void refreshView(@NonNull UserInfo data) {
        // Each label takes three characters: "ID：" is three, and the two-character labels plus the
        // full-width colon also come to three. Start index 3 is therefore where the value begins
        // in every line.
        ViewHelper.setSpan(new ViewHelper.Builder().setTextView(mUserIdTv)
                .setText("ID：" + data.getUserName())
                .setStart(3)
                .setTextColor(R.color.color_333333));

        ViewHelper.setSpan(new ViewHelper.Builder().setTextView(mNickNameTv)
                .setText("昵称：" + data.getNickName())
                .setStart(3)
                .setTextColor(R.color.color_333333));

        ViewHelper.setSpan(new ViewHelper.Builder().setTextView(mConstellationTv)
                .setText("星座：" + data.getConstellation())
                .setStart(3)
                .setTextColor(R.color.color_333333));

        ViewHelper.setSpan(new ViewHelper.Builder().setTextView(mHobbyTv)
                .setText("兴趣：" + data.getHobby())
                .setStart(3)
                .setTextColor(R.color.color_333333));
    }
}
