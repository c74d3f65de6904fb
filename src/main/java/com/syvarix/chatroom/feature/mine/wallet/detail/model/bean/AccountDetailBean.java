/*
 * Wraps one page of account-detail rows for the shared list base class, with Gson filling the rows
 * from the JSON key "list".
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class AccountDetailBean extends BaseListBean<AccountDetailListBean> {

    @SerializedName("list")
    public List<AccountDetailListBean> list;

    @Override
    public List<AccountDetailListBean> getList() {
        return list;
    }
}
