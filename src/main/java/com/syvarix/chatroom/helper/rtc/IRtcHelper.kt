/*
 * Contract for voice-room audio: entering and leaving a room, switching role when a user goes on
 * or off the mic, toggling microphone and speaker, and reporting who is speaking.
 */
package com.syvarix.chatroom.helper.rtc

import com.syvarix.agora.OnUserSpeakingListener

interface IRtcHelper {
    
    
    /**
     * 当用户进入房间
     */
    fun onEnterRoom(roomNo: String, isBroadCaster: Boolean)
    
    /**
     * 当用户上到麦位
     */
    fun upToMicro()
    
    /**
     * 当用户下了麦
     */
    fun outOfMicro()
    
    /**
     * 当用户离开房间
     */
    fun onLeaveRoom()
    
    /**
     * 是否打开麦克风
     */
    fun switchMicro(isOpen: Boolean)
    
    /**
     * 是否打开喇叭
     */
    fun switchHorn(isOpen: Boolean)
    
    
    fun onUserJoin()
    
    
    fun onUserLeave()
    
    fun onAnchorLeave()
    
    fun setOnUserSpeakingListener(listener: OnUserSpeakingListener?)
}
