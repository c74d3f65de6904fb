/*
 * A Gson-mapped skill section with its id, type, title, icon and a page of skill items.
 */
package com.syvarix.chatroom.feature.home.model.bean

import com.google.gson.annotations.SerializedName
import com.britetix.androidlib.features.refreshlayout.BaseListBean

class HomeSkillBean: BaseListBean<HomeSkillItemBean>() {

    @SerializedName("skillId")
    var skillId: Long = 0

    @SerializedName("type")
    var skillType: Int = 0

    @SerializedName("skillTitle")
    var skillTitle: String = ""

    @SerializedName("icon")
    var skillCoverImg: String = ""

    @SerializedName("list")
    private var list: ArrayList<HomeSkillItemBean> = ArrayList()

    override fun getList(): ArrayList<HomeSkillItemBean> {
        return list
    }
}
