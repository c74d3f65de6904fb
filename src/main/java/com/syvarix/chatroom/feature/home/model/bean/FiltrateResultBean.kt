/*
 * Gson-mapped list page of filter users, read through the base list contract.
 */
package com.syvarix.chatroom.feature.home.model.bean

import com.google.gson.annotations.SerializedName
import com.britetix.androidlib.features.refreshlayout.BaseListBean

class FiltrateResultBean : BaseListBean<FiltrateUser>() {
    /**
     * Stays null when the response has no "list" key.
     */
    @SerializedName("list")
    private var list:List<FiltrateUser>? = null
    override fun getList(): List<FiltrateUser>? {
        return list
    }
}
