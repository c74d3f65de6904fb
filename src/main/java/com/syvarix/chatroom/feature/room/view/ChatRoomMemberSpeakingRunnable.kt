/*
 * Starts the speaking animation on the seat of one given member, chosen by that member's microNum.
 */
package com.syvarix.chatroom.feature.room.view

import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

/** 其他玩家讲话 */
internal class ChatRoomMemberSpeakingRunnable(
    private val fragment: ChatRoomFragment,
    private val member: RoomMemberBean
) : Runnable {

    override fun run() {
        // microNum 0 is the anchor seat. Any other value n maps to seat adapter index n - 1, so
        // microNum 3 animates index 2.
        if (member.microNum == 0) {
            fragment.mAnchorSeatView.startSpeakingAnimation()
        } else {
            fragment.mSeatAdapter.startSpeakingAnimation(member.microNum - 1)
        }
    }
}
