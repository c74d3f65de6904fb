/*
 * Fetches VIP info from one endpoint with a POST that has no parameters and relays the result to
 * the supplied callback. Failures pass through as received. A null response is converted into a
 * ResponseFailure holding the get_data_failed string, so onResponse is reached only with a
 * non-null VipInfoBean.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfoBean
import com.syvarix.chatroom.net.HttpUtils

object VipModel {

    private const val GET_VIP_INFO = "https://api.chatroom.example/chatroom/api/member/get_meb_vip"

    fun getVipInfo(responseCallback: Callback<VipInfoBean>) {

        // This uses doPost even though no parameter map is sent.
        HttpUtils.getInstance().doPost(GET_VIP_INFO,
                object : Callback<VipInfoBean> {
                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }

                    override fun onResponse(response: VipInfoBean?) {
                        if (null == response) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }
                })
    }

}
