/*
 * Sends the settings screen's network requests: feedback, adding an Alipay account, phone
 * verification with a code, asking for such a code, and setting or checking the pick password.
 * Each method puts its arguments into a parameter map and hands it, with one endpoint, to the
 * shared HttpUtils instance. An anonymous Callback wrapper then relays the outcome to the caller's
 * callback. Nothing is stored between calls apart from the endpoint constants, so the methods can
 * be called in any order.
 */
package com.syvarix.chatroom.feature.mine.setting.model

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.setting.model.bean.AlipayAccountBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object MySettingModel {

    private const val RECOMMEND = "https://api.chatroom.example/chatroom/api/member/add_feedback"
    private const val ADD_ALIPAY_ACCOUNT = "https://api.chatroom.example/chatroom/api/member/account/add_alipay_account"
    private const val VERIFY_PHONE_NUM = "https://api.chatroom.example/chatroom/api/member/validation_change_phone"


    private const val SET_PICK_PASSWORD = "https://api.chatroom.example/chatroom/api/member/account/add_pick_password"
    private const val VERIFY_PICK_PASSWORD = "https://api.chatroom.example/chatroom/api/member/account/edit_pick_password"

    /**
     * Unlike the other methods, which build their own map, this one takes a parameter map already
     * filled by the caller.
     */
    fun postRecommend(params: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        HttpUtils.getInstance().doPost(RECOMMEND, params, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                // Only this wrapper turns a null response into a failure, carrying the localized
                // get_data_failed text. Every other wrapper in this file passes null straight on
                // to onResponse.
                if (null == response) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    fun addAlipayAccount(alipayName: String, alipayAccount: String, responseCallback: Callback<AlipayAccountBean>) {

        val map = MapUtils.getEmptyMap()
        // The map keys are the field names the server reads, so renaming them breaks the request.
        map["alipayName"] = alipayName
        map["alipayAccount"] = alipayAccount

        HttpUtils.getInstance().doPost(ADD_ALIPAY_ACCOUNT, map, object : Callback<AlipayAccountBean> {
            override fun onResponse(response: AlipayAccountBean?) {
                // A null bean is forwarded unchanged, so the caller must handle a missing account
                // result.
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    /**
     * 验证手机号
     */
    fun verifyPhone(phone: String, code: String, responseCallback: Callback<Any>) {
        val map = MapUtils.getEmptyMap()
        // The code is sent as phoneCode next to the phone number; both are strings and are not
        // checked here.
        map["phoneCode"] = code
        map["phone"] = phone
        HttpUtils.getInstance().doPost(VERIFY_PHONE_NUM, map, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                responseCallback.onResponse(response)

            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(phone: String, responseCallback: Callback<Any>) {
        val map = MapUtils.getEmptyMap()
        map["phone"] = phone
        // This is the file's only GET request, and its endpoint is written inline rather than held
        // in a constant.
        HttpUtils.getInstance().doGet("https://api.chatroom.example/chatroom/api/index/get_phone_code", map, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

    /**
     * Both password methods send the same single pickPassword field and differ only in which
     * endpoint they post to.
     */
    fun setWithdrawPwd(pickPassword: String, responseCallback: Callback<Any>) {
        val map = MapUtils.getEmptyMap()
        map["pickPassword"] = pickPassword
        HttpUtils.getInstance().doPost(SET_PICK_PASSWORD, map, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

    fun verifyWithdrawPwd(pickPassword: String, responseCallback: Callback<Any>) {
        val map = MapUtils.getEmptyMap()
        map["pickPassword"] = pickPassword
        // Any non-null reply reaches onResponse; whether the password matched must be read from
        // the response by the caller.
        HttpUtils.getInstance().doPost(VERIFY_PICK_PASSWORD, map, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }
}
