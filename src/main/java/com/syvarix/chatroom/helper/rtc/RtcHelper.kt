/*
 * Drives the AgoraUtils singleton for voice rooms. Entering a room first leaves any current
 * channel, then caches the logged-in user, sets the broadcaster or listener role and joins the
 * channel named by the room number. Going on or off the mic only flips that role, without
 * rejoining. isJoinedChannel is readable by callers but is changed only by onEnterRoom and
 * onLeaveRoom.
 */
package com.syvarix.chatroom.helper.rtc

import android.app.Application
import com.syvarix.agora.AgoraUtils
import com.syvarix.agora.OnUserSpeakingListener
import com.syvarix.chatroom.feature.login.model.bean.UserInfo

object RtcHelper : IRtcHelper {
    
    var isJoinedChannel = false
        private set
    
    private val mAgoraUtils = AgoraUtils.getInstance()
    
    private var mUserInfo: UserInfo? = null
    
    
    fun initRtc(context: Application) {
        AgoraUtils.initAoraUtils(context)
    }
    
    override fun onEnterRoom(roomNo: String, isBroadCaster: Boolean) {
        // 进房间的时候，先退出房间，保证能进入房间
        onLeaveRoom()
        
        isJoinedChannel = true
        
        checkLogin()
        
        mAgoraUtils.setRole(isBroadCaster)
        // The uid is the cached user's id converted to Int, or 0 when nobody is logged in, because
        // checkLogin then left mUserInfo null.
        mAgoraUtils.joinChannel(null, roomNo, "",
                mUserInfo?.id?.toInt() ?: 0)
        
    }
    
    override fun onUserJoin() {
    
    }
    
    /**
     * Switches to the broadcaster role inside the channel already joined, so the user can be
     * heard.
     */
    override fun upToMicro() {
        mAgoraUtils.setRole(true)
    }
    
    override fun outOfMicro() {
        mAgoraUtils.setRole(false)
    }
    
    override fun onLeaveRoom() {
        mAgoraUtils.leaveChannel()
        isJoinedChannel = false
    }
    
    override fun switchMicro(isOpen: Boolean) {
        mAgoraUtils.switchMicro(isOpen)
    }
    
    override fun switchHorn(isOpen: Boolean) {
        mAgoraUtils.switchHorn(isOpen)
    }
    
    override fun onUserLeave() {
        AgoraUtils.getInstance().leaveChannel()
    }
    
    override fun onAnchorLeave() {
        AgoraUtils.getInstance().leaveChannel()
    }
    
    override fun setOnUserSpeakingListener(listener: OnUserSpeakingListener?) {
        AgoraUtils.getInstance().setOnUserSpeakingListener(listener)
    }
    
    /**
     * 用户操作是要登录的，这里只做缓存操作
     */
    private fun checkLogin() {
        // The cached user is refreshed on each call, so a later login replaces it.
        mUserInfo = null
        
        if (UserInfo.isLogin()) {
            mUserInfo  = UserInfo.getUserInfo()
        }
    }
    
    
}
