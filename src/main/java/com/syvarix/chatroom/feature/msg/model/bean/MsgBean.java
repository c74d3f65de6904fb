package com.syvarix.chatroom.feature.msg.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class MsgBean extends BaseListBean<Msg> {

    /**
     * Stays null when the response has no "list" key, so callers must allow for null.
     */
    @SerializedName("list")
    private List<Msg> list;

    @Override
    public List<Msg> getList() {
        return list;
    }

}
