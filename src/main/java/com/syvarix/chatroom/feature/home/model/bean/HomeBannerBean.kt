/*
 * A Gson-mapped banner entry with image, link, title and type, shown as a multi-type list item.
 */
package com.syvarix.chatroom.feature.home.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeBannerBean : MultiItemEntity {
    @Expose
    @SerializedName("imgUrl")
    var imgUrl: String? = null

    @Expose
    @SerializedName("linkUrl")
    var linkUrl: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null
    @Expose
    @SerializedName("type")
    var type = 0


    /**
     * Always 1, whatever the value of the type field.
     */
    override fun getItemType(): Int {
        return 1
    }
}
