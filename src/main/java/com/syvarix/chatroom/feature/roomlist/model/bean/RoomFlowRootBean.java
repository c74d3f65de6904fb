/*
 * Gson-mapped page of records: the JSON "list" array fills rootList, which getList hands to the
 * base list type, while the JSON "object" string is kept apart as objectMoney and read through its
 * own getter and setter.
 */
package com.syvarix.chatroom.feature.roomlist.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

/**
 * 房间流水的Bean
 */
public class RoomFlowRootBean extends BaseListBean<RootBean>{

    @SerializedName("list")
    private List<RootBean> rootList;

    @SerializedName("object")
    private String objectMoney;

    /**
     * Returns the list exactly as deserialized, so it is null when the JSON had no "list" key; the
     * raw return type drops the RootBean element type.
     */
    @Override
    public List getList() {
        return rootList;
    }

    public String getObjectMoney() {
        return objectMoney;
    }

    public void setObjectMoney(String objectMoney) {
        this.objectMoney = objectMoney;
    }

    @Override
    public String toString() {
        return "RoomFlowRootBean{" +
                "rootList=" + rootList +
                ", pageTotalCount=" + pageTotalCount +
                '}';
    }
}
