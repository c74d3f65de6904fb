/*
 * Codes for the state of a withdrawal request, from none through waiting to its final outcomes.
 */
package com.syvarix.chatroom.common

object WithdrawStatus {
    //未申请
    const val NONE = 0

    //等待
    const val WAIT = 1

    //通过
    const val PASS = 2

    //失败
    const val FAILED = 3

    //失效
    const val INVALID = 4

    //成功
    const val SUCCESS = 5


    /**
     * Only WAIT counts as applying, so PASS and every other state return false.
     */
    fun isApplying(status: Int):Boolean
    {
        return status == WAIT
    }
}
