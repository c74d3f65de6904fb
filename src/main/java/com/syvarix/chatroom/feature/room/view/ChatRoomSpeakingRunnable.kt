/*
 * Replays the speaking animation on the seat held by the current user's memberRoom.
 */
package com.syvarix.chatroom.feature.room.view

/** 重绘正在说话动画 */
internal class ChatRoomSpeakingRunnable(private val fragment: ChatRoomFragment) : Runnable {
    override fun run() {
        // Uses the same mapping as the member runnable: microNum 0 is the anchor seat, and
        // microNum n is seat index n - 1.
        if (fragment.mRoomData.memberRoom.microNum == 0) {
            fragment.mAnchorSeatView.startSpeakingAnimation()
        } else {
            fragment.mSeatAdapter.startSpeakingAnimation(fragment.mRoomData.memberRoom.microNum - 1)
        }
    }
}
