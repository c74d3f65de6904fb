package com.syvarix.chatroom.feature.mine.wallet.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class DealDetailBean extends BaseListBean<DealDetail> {

    /**
     * Filled from the JSON key "list". It stays null when the response has no such key.
     */
    @SerializedName("list")
    private List<DealDetail> list;

    @Override
    public List<DealDetail> getList() {
        return list;
    }
}
