/*
 * Holds one Gson-parsed hobby; the integer status backs the boolean isSelected flag.
 */
package com.syvarix.chatroom.feature.mine.profile.model.bean

import com.google.gson.annotations.SerializedName

data class HobbyBean(
        //爱好名称
        @SerializedName("interest")
        var hobbyName: String,
        //爱好的id
        var id: Int,
        //状态 1：选中 0：未选中
        var status: Int
) {
    /**
     * Only status 1 reads as selected. Any other value, such as 2, reads as unselected, and
     * setting the flag writes just 1 or 0.
     */
    var isSelected: Boolean
        get() = status == 1
        set(selected) {
            status = if (selected) 1 else 0
        }

    fun resetStatus(){
        status = 0
    }
}
