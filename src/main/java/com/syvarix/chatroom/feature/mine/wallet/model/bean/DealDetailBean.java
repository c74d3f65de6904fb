/*
 * Paged list response for account detail entries; Gson fills the list from the JSON "list" key,
 * and getList returns null when that key is absent.
 */
package com.syvarix.chatroom.feature.mine.wallet.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean;

import java.util.List;

public class DealDetailBean extends BaseListBean<AccountDetailListBean> {

    @SerializedName("list")
    private List<AccountDetailListBean> list;

    @Override
    public List<AccountDetailListBean> getList() {
        return list;
    }
}
