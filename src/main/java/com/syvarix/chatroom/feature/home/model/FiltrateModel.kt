/*
 * Builds requests for the member filter search and for the recommendation lists, then adapts their
 * results for callers. getFiltrateData packs the filter criteria into a parameter map, POSTs it,
 * and turns a null body into a get_data_failed failure. recommendListData and
 * recommendDetailListData are GETs that pass success and failure through as received, including
 * null values.
 */
package com.syvarix.chatroom.feature.home.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.FiltrateResultBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

import java.util.ArrayList

/**
 * Model
 */
object FiltrateModel {
    private const val GET_FILTRATE = "https://api.voiceroom.example/chatroom/api/index/" +
            "get_meb_filter"

    private const val GET_FILTRATE_SORT = "https://api.voiceroom.example/chatroom/api/index" +
            "/get_meb_recommend_index"

    private const val GET_FILTRTE_SORT_DETAIL = "https://api.voiceroom.example/chatroom/api/" +
            "index/get_meb_recommend"

    /**
     * 筛选
     */
    fun getFiltrateData(
            page: Int,
            mebType: String,
            sex: String,
            ageMin: Int,
            ageMax: Int,
            skillPriceMin: Long,
            skillPriceMax: Long,
            areaCode: Long,
            skillLevelId: Long,
            skillIdList: ArrayList<String>,
            onlineType: Int,
            showCount: Int,
            responseCallback: Callback<FiltrateResultBean>
    ) {
        // Nine keys are always sent; areaCode, skillLevelId and skillIdListStr are added only when
        // set. For example, areaCode 0, skillLevelId 12 and an empty list give ten keys, with
        // skillLevelId the only optional one included.
        val map = MapUtils.getEmptyMap()
        map["currentPage"] = page
        map["mebType"] = mebType
        map["sex"] = sex
        map["ageMin"] = ageMin
        map["ageMax"] = ageMax
        map["skillPriceMin"] = skillPriceMin
        map["skillPriceMax"] = skillPriceMax
        // Zero or negative values are left out of the request entirely rather than sent as a
        // number; the same rule applies to skillLevelId below.
        if (areaCode > 0) {
            map["areaCode"] = areaCode
        }
        if (skillLevelId > 0) {
            map["skillLevelId"] = skillLevelId
        }

        map["onlineType"] = onlineType
        // The list object itself goes in under skillIdListStr, and an empty list leaves the key
        // out.
        if (skillIdList.size > 0) {
            map["skillIdListStr"] = skillIdList
        }

        map["showCount"] = showCount

        // This is the only POST in these models; every other request uses GET.
        HttpUtils.getInstance().doPost(GET_FILTRATE, map, object : Callback<FiltrateResultBean> {
            override fun onResponse(response: FiltrateResultBean?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string
                            .get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(responseFailure: ResponseFailure?) {
                responseCallback.onFailure(responseFailure)
            }
        })
    }


    /**
     * 推荐类表
     */
    fun recommendListData(responseCallBack: Callback<ArrayList<FiltrateSortBean>>) {
        HttpUtils.getInstance().doGet(GET_FILTRATE_SORT, object : Callback<ArrayList<FiltrateSortBean>> {
            override fun onFailure(responseFailure: ResponseFailure?) {
                responseCallBack.onFailure(responseFailure)
            }

            override fun onResponse(response: ArrayList<FiltrateSortBean>?) {
                responseCallBack.onResponse(response)
            }

        })
    }

    /**
     * 推荐详细列表
     */
    fun recommendDetailListData(type: Int, responseCallBack: Callback<FiltrateResultBean>) {

        // type is sent as the only query parameter; nothing here checks or limits its value.
        val map = MapUtils.getEmptyMap()
        map["type"] = type

        HttpUtils.getInstance().doGet(GET_FILTRTE_SORT_DETAIL, map, object : Callback<FiltrateResultBean> {
            override fun onFailure(responseFailure: ResponseFailure?) {
                responseCallBack.onFailure(responseFailure)
            }

            override fun onResponse(response: FiltrateResultBean?) {
                responseCallBack.onResponse(response)
            }

        })
    }

}
