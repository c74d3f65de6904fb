/*
 * Wraps three guard-related POST requests to the chat room API: fetching an account's guard data
 * by user name, fetching the guard list, and submitting a guard purchase. Two methods fill a map
 * from MapUtils.getEmptyMap() with their form fields; the list request sends no fields. Each
 * method passes its endpoint to HttpUtils.getInstance().doPost and relays the failure or response,
 * possibly null, to the caller's Callback unchanged. Calls share no state beyond the endpoint
 * strings and can be made in any order.
 */
package com.syvarix.chatroom.feature.mine.guard.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardListBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardPayDataBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.MyGuardListBeanChild
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object GuradModel {

    /**
     * These endpoints are private vars, but nothing in this object reassigns them; the methods
     * below only read them.
     */
    private var GUARD_POST_ACCOUNT_GUARD_LIST = "https://api.chatroom.example/chatroom/api/index/get_member_guard_list"

    private var GURAD_POST_PAY_DATA = "https://api.chatroom.example/chatroom/api/member/add_bug_guard"

    private var GURAD_POST_POPU_GUARD_LIST = "https://api.chatroom.example/chatroom/api/index/get_guard_list"


    /**
     * 获取我的账户守护数据
     */
    fun getAccountGuardList(userName: String, responseCallback: Callback<GuardListBean>) {
        val map = MapUtils.getEmptyMap()
        map["userName"] = userName
        // The anonymous Callback only forwards, so a null response reaches
        // responseCallback.onResponse as null and callers must check for it.
        HttpUtils.getInstance().doPost(GUARD_POST_ACCOUNT_GUARD_LIST, map, object : Callback<GuardListBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

            override fun onResponse(response: GuardListBean?) {
                responseCallback.onResponse(response)
            }
        })
    }

    /**
     * 获取守护列表
     */
    fun getAccountGuardMyList(responseCallback: Callback<ArrayList<MyGuardListBeanChild>>) {
        // This uses the doPost overload without a parameter map, so no user name or other field is
        // sent with this request.
        HttpUtils.getInstance().doPost(GURAD_POST_POPU_GUARD_LIST, object : Callback<ArrayList<MyGuardListBeanChild>> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

            override fun onResponse(response: ArrayList<MyGuardListBeanChild>?) {
                responseCallback.onResponse(response)
            }
        })
    }

    /**
     * 提交购买守护请求 注意paymentType参数
     */
    fun getPostPayStates(userName: String, guardId: String, paymentType: String, responseCallback: Callback<GuardPayDataBean>) {
        // paymentType is passed through as given with no check here, so the caller must supply a
        // value the server accepts.
        val map = MapUtils.getEmptyMap()
        map["userName"] = userName
        map["guardId"] = guardId
        map["paymentType"] = paymentType
        HttpUtils.getInstance().doPost(GURAD_POST_PAY_DATA, map, object : Callback<GuardPayDataBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

            override fun onResponse(response: GuardPayDataBean?) {
                responseCallback.onResponse(response)
            }
        })
    }

}
