/*
 * Wraps the two withdrawal requests: submitting a withdrawal order by amount and type, and
 * fetching one withdrawal record by its id. Both post a parameter map through the shared HttpUtils
 * instance. Success and failure are forwarded unchanged, so callers of either method receive a
 * WithdrawBean, or null, through the same callback type.
 */
package com.syvarix.chatroom.feature.mine.setting.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object WithDrawModel {

    private const val WITH_DRAW_MEMBER_UAL="https://api.chatroom.example/chatroom/api/member/account/add_apply_withdraw"
    private const val GET_WITH_DRAW_INFO = "https://api.chatroom.example/chatroom/api/member/account/get_member_withdraw"

    fun getWithdrawInfo( withdrawId: Int, responseCallBack: Callback<WithdrawBean>) {
        val map = MapUtils.getEmptyMap()
        // The id is put into the map as an Int, not converted to a string first.
        map["withdrawId"] = withdrawId
        HttpUtils.getInstance().doPost(GET_WITH_DRAW_INFO,map,object :Callback<WithdrawBean>{
            override fun onFailure(response: ResponseFailure?) {
                responseCallBack.onFailure(response)
            }

            override fun onResponse(response: WithdrawBean?) {
                responseCallBack.onResponse(response)
            }

        })
    }


    fun postSubWithOrder(pickMoney: Int, pickType: Int, responseCallBack: Callback<WithdrawBean>) {
        val map = MapUtils.getEmptyMap()
        // The amount is a whole Int with no range check here, so zero or negative values are sent
        // as given.
        map["pickMoney"] = pickMoney
        map["pickType"] = pickType
        HttpUtils.getInstance().doPost(WITH_DRAW_MEMBER_UAL, map, object : Callback<WithdrawBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallBack.onFailure(response)
            }

            // The reply to a submission is parsed as a WithdrawBean, the same type that
            // getWithdrawInfo returns.
            override fun onResponse(response: WithdrawBean?) {
                responseCallBack.onResponse(response)
            }

        })
    }
}
