/*
 * A selectable filter or sort option mapped from JSON, whose selection state is stored as a
 * mutable integer status.
 */
package com.syvarix.chatroom.feature.home.model.bean

import com.google.gson.annotations.SerializedName

data class FiltrateSortBean(
        @SerializedName("interest")
        var filtrateSortName: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("type")
        var type: Int,
        var id: Int,
        var status: Int
        //用status 0 和1 来描述是否选中
) {

    /**
     * Only a status of exactly 1 counts as selected, so any other value reads as unselected.
     */
    val isSelected: Boolean
        get() = status == 1

    fun resetStatus() {
        status = 0
    }

    fun setSelected(selected: Boolean) {
        status = if (selected) 1 else 0
    }


}
