/*
 * Holds one choice in the trade-type filter list: a label, an icon, an id and a status that is 1
 * when selected and 0 otherwise.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model.bean

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName

data class DetailPopBean(
    @SerializedName("title")
    var title: String,
    @SerializedName("icon")
    var icon: Drawable,
    @SerializedName("id")
    var id: Int,
    var status: Int
) {
    fun isSelected():Boolean{
        return status == 1
    }
    fun resetStatus(){
        status = 0
    }
    fun setSelected(selected: Boolean){
        status = if(selected) 1 else 0
    }
}
