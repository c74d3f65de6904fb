/*
 * Room entity for one song file. Any sort value above -1 marks the song as pinned to the top.
 */
package com.syvarix.chatroom.feature.room.view.music.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class Music(
        @PrimaryKey
        var id: Int,
        var musicName: String?, //歌曲名字
        var musicAuthor: String?, //歌曲作者
        var musicUrl: String, //歌曲地址
        var duration: Long, //歌曲持续时间
        var size: Float, //歌曲大小
        var sort: Int = -1 //排序 大于-1 为置顶
) {
    fun isTop(): Boolean {
        return sort > -1
    }

    /**
     * Sets sort back to -1, so isTop() returns false afterwards.
     */
    fun resetOrder() {
        sort = -1
    }
}
