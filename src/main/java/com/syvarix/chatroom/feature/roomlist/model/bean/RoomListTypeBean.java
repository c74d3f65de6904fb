/*
 * Gson-mapped page whose JSON "list" array becomes a typed list of RoomBean, returned unchanged by
 * getList for the base list type.
 */
package com.syvarix.chatroom.feature.roomlist.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;
import com.syvarix.chatroom.feature.room.model.bean.RoomBean;

import java.util.List;

public class RoomListTypeBean extends BaseListBean<RoomBean> {

    @SerializedName("list")
    private List<RoomBean> list;

    @Override
    public List<RoomBean> getList() {
        return list;
    }
}
