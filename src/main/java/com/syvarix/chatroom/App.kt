/*
 * Application entry point that wires the app's libraries before any other component runs.
 * attachBaseContext installs MultiDex. The init block registers session UI setup and the default
 * SmartRefreshLayout header and footer creators. onCreate then sets up the utilities, the HTTP
 * layer and the third-party SDKs, in that order.
 */
package com.syvarix.chatroom

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.britetix.androidlib.net.HttpManager
import com.britetix.androidlib.net.http.HttpParameterBuilder
import com.britetix.androidlib.util.FileUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.Utils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.CustomAttachParser
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.util.NIMUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.main.view.MainActivity
import com.syvarix.chatroom.helper.EventBusManagerImp
import com.syvarix.chatroom.helper.SVGAHelper
import com.syvarix.chatroom.helper.nim.NimHelper
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.helper.smartrefreshlayout.CustomRefreshFooter
import com.syvarix.chatroom.net.HeaderManager
import com.syvarix.chatroom.push.PushUtils

class App : Application() {
    /**
     * 初始化各个module的自定义类
     */
    init {
        // Runs when the Application object is constructed, before attachBaseContext and onCreate,
        // so these creators are static defaults before any activity starts.
        NimHelper.initNimUi()
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _-> MaterialHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            CustomRefreshFooter.newInstance(context)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // initUtils goes first, handing this application to Utils before the HTTP and SDK setup
        // that follows.
        initUtils()
        initHttpManager()
        initThirdSDK()
    }

    /**
     * 初始化第三方SDK
     */
    private fun initThirdSDK() {
        SVGAHelper.initSvga(this)
        //NIM
        NIMClient.init(this, UserInfo.getLoginInfo(), options())
        // NIMClient.init above runs in every process; the UI kit, the custom attachment parser and
        // push registration are set up only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            NimUIKit.init(this)
            //添加自定义的消息内容
            NIMClient.getService(MsgService::class.java)
                .registerCustomAttachmentParser(CustomAttachParser())
            // 注册/注销推送
            PushUtils.registerPush(this)
        }
        //fresco
        initFresco(this)
        // Fresco and RTC are initialised in every process, after the messaging client.
        RtcHelper.initRtc(this)
    }

    /**
     * 初始化组件
     */
    private fun initUtils() {
        Utils.initApplication(this)
        Utils.initLogUtils(false)
        Utils.initToastHelper(this, null)
        Utils.initEventBusManager(EventBusManagerImp())
    }

    private fun initHttpManager() {
        // Responses count as successful on code 200, and empty data is allowed; the timeout value
        // is 30000.
        HttpManager.initHttpManager(
            HttpParameterBuilder()
                .setCodeSuccess(200)
                .setAllowedEmptyData(true)
                .setTimeOut(30000)
            , HeaderManager.getInstance()
        )
    }

    fun initFresco(context: Context) {
        val cacheBuilder: ImagePipelineConfig.Builder = ImagePipelineConfig.newBuilder(context)
        val config: DiskCacheConfig.Builder = DiskCacheConfig.newBuilder(context)
        // Disk image cache under a ChatRoom/ cache directory: 60 MB normally, shrinking to 20 MB
        // on low and 10 MB on very low disk space.
        config.setBaseDirectoryPath(FileUtils.getCacheFileDir("ChatRoom/", true))
            .setBaseDirectoryName("image_cache")
            .setMaxCacheSize(60 * ByteConstants.MB.toLong())
            .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB.toLong())
            .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB.toLong())
        cacheBuilder.setMainDiskCacheConfig(config.build())
        Fresco.initialize(context, cacheBuilder.build())
    }

    private fun options(): SDKOptions {
        val options = SDKOptions()
        val config = StatusBarNotificationConfig()
        // Tapping a notification opens MainActivity; the LED blinks in the enabled colour, 1000 ms
        // on and 1500 ms off.
        config.notificationEntrance = MainActivity::class.java
        config.notificationSmallIconId = R.drawable.icon_logo
        // 呼吸灯配置
        config.ledARGB = ResourceUtils.getColor(R.color.color_enable)
        config.ledOnMs = 1000//亮的时间
        config.ledOffMs = 1500
        options.statusBarNotificationConfig = config
        // SDK data goes in a nim folder under the app directory, and attachments are not preloaded
        // with messages.
        options.sdkStorageRootPath = FileUtils.getAppDirPath() + "/nim"
        options.preloadAttach = false
        config.showBadge = true
        return options
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs MultiDex as soon as the base context is attached, ahead of onCreate.
        MultiDex.install(base)
    }
}
