/*
 * Paged instruction list whose items Gson reads from JSON key list into mInstruction, which
 * getList returns for BaseListBean.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class InstructionsBean extends BaseListBean<InstructionsResultBean> {

    @SerializedName("list")
    private List<InstructionsResultBean> mInstruction;

    @Override
    public List getList() {
        return mInstruction;
    }
}
