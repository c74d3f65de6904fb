/*
 * Codes that select which kind of account detail record to list.
 */
package com.syvarix.chatroom.common

object DetailType {
    /**
     * Zero selects every record kind, while codes 1 to 7 each pick one category.
     */
    const val DETAILTYPE_All_DETAIL = 0

    const val DETAILTYPE_RECE_GIFTS = 1
    const val DETAILTYPE_SEND_GIFTS = 2

    const val DETAILTYPE_BE_INVITE = 3
    const val DETAILTYPE_INVITION = 4

    const val DETAILTYPE_WITHDRAW = 5
    const val DETAILTYPE_RECHARGE = 6
    const val DETAILTYPE_REFUND = 7
}
