package com.syvarix.chatroom.feature.mine.setting.model.bean

/**
 * 一笔提现: status 见 WithdrawStatus (2 已到账, 4 未通过); pickCoin 提出的币数, pickMoney 对应的金额(元)
 */
data class WithdrawBean(
    var status: Int = 0,
    var title: String? = null,
    var reason: String? = null,
    var examineRemark: String? = null,
    var pickMoney: Double = 0.0,
    var pickCoin: Int = 0
)
