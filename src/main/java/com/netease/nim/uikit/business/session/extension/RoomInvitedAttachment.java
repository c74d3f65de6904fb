/*
 * Holds the content of a room-invite message, both as the raw JSON object and as a bean converted
 * from it.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.britetix.androidlib.net.utils.parse.GsonUtil;
import com.netease.nim.uikit.business.session.extension.bean.RoomInvitedBean;

/**
 * 邀请进入直播间消息
 */
public class RoomInvitedAttachment extends CustomAttachment {

    private RoomInvitedBean roomInvitedBean;
    private JSONObject jsonObject;

    RoomInvitedAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The raw object is kept so that packData hands back the received content unchanged
        // instead of re-serializing the bean.
        jsonObject = data;
        roomInvitedBean = GsonUtil.convertJson2Bean(jsonObject.toString(), RoomInvitedBean.class);
    }

    @Override
    protected JSONObject packData() {
        // Null until parseData has run.
        return jsonObject;
    }

    public RoomInvitedBean getRoomInvitedBean() {
        return roomInvitedBean;
    }
}
