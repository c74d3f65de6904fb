/*
 * Paged response for flow details. The items come from JSON key list and are returned through the
 * BaseListBean getList contract, and a single string from key object is exposed through getObject
 * and setObject.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class FlowDetailsBean extends BaseListBean<FlowDetailsResultBean> {


    @SerializedName("object")
    private String objectMoney;
    @SerializedName("list")
    private List<FlowDetailsResultBean> list;

    @Override
    public List<FlowDetailsResultBean> getList() {
        return list;
    }

    public String getObject() {
        return objectMoney;
    }

    public void setObject(String objectMoney) {
        this.objectMoney = objectMoney;
    }

}
