/*
 * Wraps two wallet account requests. The first fetches a paged list of account entries for a trade
 * date, optionally filtered by type, using GET. The second fetches one entry's details using POST.
 * Each call builds a parameter map and sends it through the shared HttpUtils instance. It then
 * passes onFailure and onResponse straight to the caller's Callback, so the caller gets the bean
 * exactly as delivered, null included.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailedDetailsBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object DetailModel {
    private const val DETAIL_INTERFACE_URL = "https://api.chatroom.example/chatroom/api/member/account/get_meb_account_detail_list"
    private const val DETAIL_INTERFACE_LIST_DETAILS = "https://api.chatroom.example/chatroom/api/member/account/get_meb_account_detail"

    /**
     * page is sent as currentPage. tradeDate is sent exactly as given, with no format check here.
     */
    fun accountDetail(tradeDate: String, tradeType: Int, page: Int, responseCallBack: Callback<AccountDetailBean>) {
        val map = MapUtils.getEmptyMap()
        map.put("tradeDate", tradeDate)
        map.put("currentPage", page)
        // A tradeType of 0 means no type filter, so the key is left out and the list is
        // unfiltered. Any other value is sent as it is; for example, 3 adds tradeType=3.
        if (tradeType != 0) {
            map.put("tradeType", tradeType)
        }
        // The anonymous callback only forwards both outcomes, so results are not cached or
        // reshaped at this layer.
        HttpUtils.getInstance().doGet(DETAIL_INTERFACE_URL, map, object : Callback<AccountDetailBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallBack.onFailure(response)
            }

            override fun onResponse(response: AccountDetailBean?) {
                responseCallBack.onResponse(response)
            }
        })
    }

    /**
     * Only accountDetailId is posted, with no date or page parameters.
     */
    fun accountListDetails(accountDetailId: Int, responseCallBack: Callback<DetailedDetailsBean>) {
        val map = MapUtils.getEmptyMap()
        map.put("accountDetailId", accountDetailId)
        HttpUtils.getInstance().doPost(DETAIL_INTERFACE_LIST_DETAILS, map, object : Callback<DetailedDetailsBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallBack.onFailure(response)
            }

            override fun onResponse(response: DetailedDetailsBean?) {
                responseCallBack.onResponse(response)
            }

        })
    }

}
