/*
 * Shows a room-invite message in the chat list. It inflates its own layout and colors it for the
 * received or sent side. It fills the room name, announcement and image from the attachment's
 * bean, and posts an "OPEN_ROOM" event with the owner id when tapped. bindContentView stores the
 * bean in a field that thumbFromSourceFile and onItemClick read, so both depend on bind having run
 * for the current message.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.util.ResourceUtils;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.RoomInvitedAttachment;
import com.netease.nim.uikit.business.session.extension.bean.RoomInvitedBean;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 直播间邀请item
 */
public class MsgViewHolderRoomInvited extends MsgViewHolderThumbBase {

    private TextView mTitleTv;
    private TextView mRoomNameTv;
    private TextView mEnterRoomTv;
    private TextView mRoomAnnouncementTv;

    private RoomInvitedBean roomInvitedBean;

    public MsgViewHolderRoomInvited(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_room_invited;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        mTitleTv = findViewById(R.id.tv_title);
        mRoomNameTv = findViewById(R.id.tv_room_name);
        mEnterRoomTv = findViewById(R.id.tv_enter_room);
        mRoomAnnouncementTv = findViewById(R.id.tv_room_announcement);
        // Deferred with post because the line count is known only after the view has been laid
        // out; a multi-line announcement is start-aligned, a single line is centered.
        mRoomAnnouncementTv.post(() -> {
            //根据行数设置不同的位置
            if (mRoomAnnouncementTv.getLineCount() > 1) {
                mRoomAnnouncementTv.setGravity(Gravity.START);
            } else {
                mRoomAnnouncementTv.setGravity(Gravity.CENTER);
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Colors are reset on every bind because a recycled holder may switch between received and
        // sent messages.
        layoutDirection();
        // The cast assumes this holder is only used for messages whose attachment is a
        // RoomInvitedAttachment.
        roomInvitedBean = ((RoomInvitedAttachment) message.getAttachment()).getRoomInvitedBean();
        mRoomNameTv.setText(roomInvitedBean.getRoomName());
        mRoomAnnouncementTv.setText(roomInvitedBean.getRoomAnnouncement());
        thumbnail.loadAsUrl(roomInvitedBean.getRoomImg(), getImageMaxEdge(), getImageMaxEdge(), R.drawable.nim_message_item_round_bg, "");

    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The given path is ignored; the room image URL from the last bound bean is returned.
        return roomInvitedBean.getRoomImg();
    }

    @Override
    protected void onItemClick() {
        // The room owner id is converted with Long.valueOf and sent as the event payload for
        // whatever handles "OPEN_ROOM".
        EventBusManager.postEvent("OPEN_ROOM", Long.valueOf(roomInvitedBean.getRoomOwnerId()));
    }

    /**
     * Received messages get the left bubble from the UI kit options and the login-style enter
     * button. Own messages get the right bubble, white text and the white button drawable.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {//对方消息
            mTitleTv.setTextColor(ResourceUtils.getColor(R.color.color_333333));
            mRoomNameTv.setTextColor(ResourceUtils.getColor(R.color.color_333333));
            mRoomAnnouncementTv.setTextColor(Color.parseColor("#666666"));
            mEnterRoomTv.setTextColor(ResourceUtils.getColor(R.color.color_white));
            mEnterRoomTv.setBackgroundResource(R.drawable.sel_login_btn);
            contentContainer.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
        } else {//自己消息
            mTitleTv.setTextColor(ResourceUtils.getColor(R.color.color_white));
            mRoomNameTv.setTextColor(ResourceUtils.getColor(R.color.color_white));
            mRoomAnnouncementTv.setTextColor(ResourceUtils.getColor(R.color.color_white));
            mEnterRoomTv.setTextColor(ResourceUtils.getColor(R.color.color_enable));
            mEnterRoomTv.setBackgroundResource(R.drawable.sel_white_btn);
            contentContainer.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
        }
    }


}
