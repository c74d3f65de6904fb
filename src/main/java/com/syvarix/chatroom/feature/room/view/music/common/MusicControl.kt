/*
 * String event keys passed to EventBusManager.postEvent; MusicAdapter posts PLAY_MUSIC with the
 * tapped Music as the payload.
 */
package com.syvarix.chatroom.feature.room.view.music.common

object MusicControl
{
    // 播放音乐
    const val PLAY_MUSIC = "PLAY_MUSIC"

    // 暂停音乐
    const val PAUSE_MUSIC = "PAUSE_MUSIC"

    // 恢复播放
    const val RESUME_MUSIC = "RESUME_MUSIC"

    // 停止播放
    const val STOP_MUSIC = "STOP_MUSIC"

    // 更新歌曲进度等状态
    const val UPDATE_MUSIC_TIME = "UPDATE_MUSIC_TIME"
}
