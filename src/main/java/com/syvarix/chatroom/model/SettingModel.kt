/*
 * Makes the app-wide network calls for settings and startup data, all sent through the shared
 * HttpUtils instance with callback objects. Share info and update checks hand results to the
 * caller's callback, and an empty body is turned into a failure. The gift list, OSS credentials
 * and city list return nothing to the caller. Instead they store their results in preferences, the
 * upload manager or the city database. Those three requests retry themselves on failure through
 * private counters that persist across calls on this singleton.
 */
package com.syvarix.chatroom.model

import com.britetix.androidlib.features.update.util.UpdateBean
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.DownloadCallback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.upload.UploadManager
import com.britetix.androidlib.upload.bean.OssAccessTokenBean
import com.britetix.androidlib.upload.oss.OssUploadManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.system.AppInfo
import com.britetix.androidlib.util.system.SystemHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.helper.SVGAHelper
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.push.PushUtils
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager

object SettingModel : ISettingModel {

    private const val GET_OSS_TOKEN = "https://sts.voiceapp.example/sts/getkey"
    private const val CHECK_UPDATE = "https://api.voiceapp.example/chatroom/api/index/version/get"
    private const val GET_CITIES = "https://api.voiceapp.example/chatroom/api/index/get_area_list"
    private const val GET_GIFT_LIST = "https://api.voiceapp.example/chatroom/api/index/get_gift_list"
    private const val GET_SHARE_INFO = "https://api.voiceapp.example/chatroom/api/index/get_share_info"
    private const val SAVE_DEVICE_INFO = "https://api.voiceapp.example/chatroom/api/member/add_push_device"

    /**
     * Each counter starts at 1, is raised once per retry, and goes back to 1 after a success or
     * after the third failure.
     */
    private var retryCountForOss: Int = 1       //OSS token重试次数
    private var retryCountForGift: Int = 1      //礼物列表重试次数
    private var retryCountForCities: Int = 1    //城市列表重试次数


    fun saveDeviceInfo() {
        // Nothing is sent when there is no push registration id or no logged-in user.
        if (StringUtils.isEmpty(PushUtils.getRegisterId()) || !UserInfo.isLogin()) {
            return
        }
        val params: MutableMap<String, Any> = MapUtils.getEmptyMap()
        params["pushId"] = PushUtils.getRegisterId()
        params["devType"] = PushUtils.getDeviceManufacturer()
        params["pushType"] = PushUtils.getPushType()
        // Both the response and any failure are ignored, so a failed registration is not retried
        // here.
        HttpUtils.getInstance()
                .doPost(SAVE_DEVICE_INFO, params, object : Callback<Any> {
                    override fun onResponse(response: Any?) {
                    }

                    override fun onFailure(response: ResponseFailure?) {
                    }
                })
    }


    /**
     * The shareType and objectId are sent as request parameters exactly as given.
     */
    fun getShareInfo(shareType: Int, objectId: Any, responseCallback: Callback<ShareBean>) {
        val params: MutableMap<String, Any> = MapUtils.getEmptyMap()
        params["shareType"] = shareType
        params["objectId"] = objectId
        HttpUtils.getInstance()
                .doGet(GET_SHARE_INFO, params, object : Callback<ShareBean?> {
                    override fun onResponse(response: ShareBean?) {
                        // A null body is turned into a failure, so the caller always hears back.
                        response?.let {
                            responseCallback.onResponse(it)
                        } ?: let {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        }
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        // The failure is passed through unchanged, so it may be null.
                        responseCallback.onFailure(response)
                    }

                })
    }


    fun getGiftList() {
        HttpUtils.getInstance()
                .doGet(GET_GIFT_LIST, object : Callback<List<GiftBean>?> {
                    override fun onResponse(response: List<GiftBean>?) {
                        retryCountForGift = 1
                        // A null or empty list leaves any previously cached gift list untouched
                        // and preloads nothing.
                        if (response?.isNotEmpty() == true) {
                            // The list is cached as JSON under the GiftBean class's simple name.
                            SPHelper.putString(GiftBean::class.java.simpleName, GsonUtil.parse(response))
                            for (gift: GiftBean in response) {
                                // Animated gifts have their SVGA file preloaded, and the others
                                // have their cover image preloaded.
                                if (gift.isSvga) {
                                    SVGAHelper.preloadSvga(gift.giftSvgaPath)
                                } else {
                                    ImageLoadUtils.getInstance().preloadGift(gift.giftCoverPath)
                                }
                            }
                        }
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        // Trace: the counter starts at 1. The first failure retries and raises it
                        // to 2, and the second retries and raises it to 3. The third failure
                        // resets it to 1 and stops, so three requests are made in all.
                        if (retryCountForGift >= 3) {
                            retryCountForGift = 1
                        } else {
                            getGiftList()
                            retryCountForGift++
                        }
                    }

                })
    }


    override fun getOssToken() {
        HttpUtils.getInstance()
                .doGet(GET_OSS_TOKEN,
                        object : Callback<OssAccessTokenBean?> {
                            override fun onResponse(response: OssAccessTokenBean?) {
                                retryCountForOss = 1
                                // When the body is null the counter is still reset but the stored
                                // OSS credentials stay as they were. The cast throws if the upload
                                // manager is not an OssUploadManager.
                                response?.let {
                                    (UploadManager.getInstance() as OssUploadManager)
                                            .updateOssInfo(UserInfo.getUserInfo().userName,
                                                    it.accessKeyId, it.accessKeySecret, it.securityToken)
                                }
                            }

                            override fun onFailure(response: ResponseFailure?) {
                                if (retryCountForOss >= 3) {
                                    retryCountForOss = 1
                                } else {
                                    getOssToken()
                                    retryCountForOss++
                                }
                            }

                        }
                )
    }


    /**
     * 加载城市数据
     */
    fun loadCities() {
        // Once the HAS_CITIES preference is true no request is made. Nothing in this object sets
        // that flag.
        if (SPHelper.getBoolean("HAS_CITIES", false)) {
            return
        }
        HttpUtils.getInstance()
                .doGet(GET_CITIES, object : Callback<List<CityBean>?> {
                    override fun onResponse(response: List<CityBean>?) {
                        retryCountForCities = 1
                        // The response is handed to the city database even when it is null.
                        CityDBManager.getInstance().updateCities(response)
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        // Same three-attempt limit; success also resets the count to 1.
                        if (retryCountForCities >= 3) {
                            retryCountForCities = 1
                        } else {
                            loadCities()
                            retryCountForCities++
                        }
                    }

                })
    }


    fun checkUpdate(responseCallback: Callback<UpdateBean>) {
        val params: MutableMap<String, Any> = MapUtils.getEmptyMap()
        // The request always sends type 1 together with the installed versionCode.
        params["type"] = 1
        val appInfo: AppInfo = SystemHelper.getInstance().appInfo
        params["versionCode"] = appInfo.versionCode
        HttpUtils.getInstance()
                .doGet(CHECK_UPDATE, params, object : Callback<UpdateBean?> {
                    override fun onResponse(response: UpdateBean?) {
                        // As in getShareInfo, a null body reaches the caller as a failure carrying
                        // the get_data_failed string.
                        response?.let {
                            responseCallback.onResponse(it)
                        } ?: let {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        }
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }

                })
    }


    fun downloadAPK(url: String, downloadCallback: DownloadCallback) {
        // The URL is passed as both the first and second argument, with null as the third.
        // Progress and the result go only to downloadCallback.
        HttpUtils.getInstance().downloadFile(url, url, null, downloadCallback)
    }

}
