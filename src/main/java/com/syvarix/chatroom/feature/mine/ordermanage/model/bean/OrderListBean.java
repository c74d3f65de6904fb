/*
 * A page of orders: Gson fills list from the JSON key list, and getList returns that field in
 * place of the parent's.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class OrderListBean extends BaseListBean<OrderBean> {

    @SerializedName("list")
    private List<OrderBean> list;

    @Override
    public List<OrderBean> getList() {
        return list;
    }
}
