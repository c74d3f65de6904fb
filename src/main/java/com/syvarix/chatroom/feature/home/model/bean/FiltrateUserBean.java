/*
 * Gson page response for user filtering, in which the "list" key fills the items that BaseListBean
 * reads through getList.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

/**
 * Description：用户筛选的bean
 */
public class FiltrateUserBean extends BaseListBean<FiltrateUser> {

    @SerializedName("list")
    private List<FiltrateUser> mDataList;

    /**
     * Returns null when the response has no "list" key; no empty list is put in its place.
     */
    @Override
    public List<FiltrateUser> getList() {
        return mDataList;
    }

}
