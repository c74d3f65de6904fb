/*
 * Hosts the app's fragment container and a floating chat-room window. initViews relies on the
 * extras that initIntent reads: from them it picks a guide, splash or main fragment and starts it,
 * and initData then connects push services and replays any push message passed in. Bus events,
 * handled on the main thread, log the user out, show or update the floating room, leave the room,
 * or open a room screen. leaveRoom serves both the dismiss event and onDestroy. The last fragment
 * tag is kept in a static on SupportFragmentManager: it is saved with the instance state, restored
 * in initViews and cleared on destroy.
 */
package com.syvarix.chatroom.feature.main.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.widget.RelativeLayout
import android.widget.Toast

import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.PermissionUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.home.widget.HaloAnimator
import com.syvarix.chatroom.feature.im.IMParseUtil
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.view.LoginActivity
import com.syvarix.chatroom.feature.main.view.guide.GuideFragment
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.feature.room.widget.FloatChatRoomWindow
import com.syvarix.chatroom.helper.AppSetting
import com.syvarix.chatroom.helper.ThirdPlatformLoginHelper
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.push.AllPushReceiver
import com.syvarix.chatroom.push.PushMessageBean
import com.syvarix.chatroom.push.Rom
import com.syvarix.chatroom.widget.FloatDragView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *DESC:主Activity
 */
class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; a second press within 500 ms of it
     * exits.
     */
    private var mLastClickTime: Long = 0

    private var pushData: PushMessageBean? = null//离线推送信息

    private var isSplashFragment = true//是否跳转SplashFragment

    private lateinit var mFloatChatRoomContainer: RelativeLayout

    override fun initIntent() {
        setSwipeBackEnable(false)
        intent?.run {
            // Only the push-message launcher puts DATA; initData replays it.
            pushData = getParcelableExtra("DATA")
            // A missing extra counts as true, so the plain startActivity(context) goes through the
            // guide or splash.
            isSplashFragment = getBooleanExtra("BOOLEAN", true)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A later notification intent to this running activity is parsed here, the same way
        // initViews parses the launch intent.
        IMParseUtil.parseNotifyIntent(this@MainActivity, intent)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Paired with unRegister in onDestroy.
        EventBusManager.register(this)
        setContentView(R.layout.main_activity)
        mFloatChatRoomContainer = findViewById(R.id.rl_float_container)
        SettingModel.loadCities()
        SettingModel.getGiftList()
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        // The guide or splash is shown only on a fresh launch that asked for it. A recreated
        // activity always gets MainFragment, even when isSplashFragment is true, after restoring
        // the tag saved by onSaveInstanceState.
        var fragment: BaseFragment = if (isSplashFragment && savedInstanceState == null) {
            if (AppSetting.isShowGuidePages()) GuideFragment.newInstance() else SplashFragment.newInstance()
        } else {
            if (savedInstanceState != null) {
                SupportFragmentManager.sLastFragmentTag =
                        savedInstanceState.getString("lastFragment")
            }
            MainFragment.newInstance()
        }
        SupportFragmentManager.Builder(this)
            .setAnimation(false)
            .setFragment(fragment)
            .setContainerViewId(R.id.container)
            .build().startFragment()

        // Permissions are requested here only when the launch skipped the splash.
        if (!isSplashFragment) {
            checkPermissions()
        }

        IMParseUtil.parseNotifyIntent(this@MainActivity, intent)
    }

    override fun initData() {
        //Huawei连接
        if (Rom.isEmui()) {
            // Only on EMUI devices: this connects to HMS, logs the result code, and then asks for
            // a push token.
            HMSAgent.connect(this, object : ConnectHandler {
                override fun onConnect(rst: Int) {
                    LogUtils.log("PUSH_TAG", "HMS connect end:$rst")
                    HMSAgent.Push.getToken(
                        object :
                            GetTokenHandler {
                            override fun onResult(rst: Int) {
                            }
                        })
                }
            })
        }

        SettingModel.saveDeviceInfo()

        // Replays the push passed in by startActivity(context, pushMessageBean) once setup is
        // done.
        if (pushData != null) {
            AllPushReceiver.onClickedPushMsgEvent(this, pushData!!)
        }
    }

    private fun checkPermissions() {
        // If any one of the four permissions is missing, a hint toast is shown and all four are
        // requested together.
        if (PermissionUtils.hasNotGrant(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) || PermissionUtils.hasNotGrant(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) || PermissionUtils.hasNotGrant(
                this,
                Manifest.permission.RECORD_AUDIO
            ) || PermissionUtils.hasNotGrant(
                this,
                Manifest.permission.CAMERA
            )
        ) {
            ToastHelper.showToast("请先授权应用所需的相关权限")
            PermissionUtils.checkPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ login / API request codes
        if (requestCode == 10100 || requestCode == 11101) {
            ThirdPlatformLoginHelper.getInstance().handleOnTenCentResultData(
                data,
                object : ThirdPlatformLoginHelper.AuthorizeCallback {
                    override fun handleOnCallbackIsNull() {
                        ToastHelper.showToast(R.string.login_qq_fail)
                    }
                }
            )
        }
    }

    override fun onBackPressed() {
        // The double press to exit applies only when the back stack is empty; otherwise
        // onSuperBackPressed handles the press. For example, presses at 0 and 400 ms exit, but
        // presses at 0 and 600 ms show the toast again and restart the window.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (System.currentTimeMillis() - mLastClickTime < 500) {
                super.onBackPressed()
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                mLastClickTime = System.currentTimeMillis()
            }
        } else {
            super.onSuperBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when (event.name) {
            "TOKEN_INVALIDATE" -> {
                UserInfo.logout(this)
            }
            "SHOW_FLOAT_CHAT_ROOM" -> {
                // This handler keeps a single floating window: the first event adds one, and later
                // events reuse child 0 and only swap its room data.
                if (mFloatChatRoomContainer.childCount == 0) {
                    FloatDragView.addFloatDragView(
                        this,
                        mFloatChatRoomContainer,
                        FloatChatRoomWindow(this, event.data as RoomBean)
                    )
                } else {
                    val floatChatRoomWindow =
                        mFloatChatRoomContainer.getChildAt(0) as FloatChatRoomWindow
                    floatChatRoomWindow.setRoomData(event.data as RoomBean)
                }
            }
            "DISMISS_FLOAT_CHAT_ROOM" -> leaveRoom()
            "OPEN_ROOM" -> ChatRoomActivity.startActivity(this, event.data as Long)
        }
    }

    override fun onResume() {
        super.onResume()
        // The halo animation is resumed here, paused in onPause and released in onDestroy,
        // following this activity's lifecycle.
        HaloAnimator.resumeAnimation()
    }

    override fun onPause() {
        super.onPause()
        HaloAnimator.pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the activity also leaves the chat room and the RTC session and removes the
        // floating window.
        leaveRoom()
        HaloAnimator.releaseAnimation()
        EventBusManager.unRegister(this)
        SupportFragmentManager.sLastFragmentTag = null
    }

    private fun leaveRoom() {
        // The chat-room leave call is made only for a logged-in user; the RTC leave and the window
        // removal happen either way.
        if (UserInfo.isLogin()) {
            ChatRoomModel.leaveRoom()
        }
        RtcHelper.onLeaveRoom()
        if (mFloatChatRoomContainer.childCount > 0) {
            mFloatChatRoomContainer.removeAllViews()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.apply {
            putString("lastFragment", SupportFragmentManager.sLastFragmentTag)
        }
    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, MainActivity::class.java)
        }

        /**
         * Passing false skips the guide and splash: initViews starts MainFragment and checks
         * permissions at once.
         */
        fun startActivity(context: Context, isSplashFragment: Boolean) {
            Bundle().apply { putBoolean("BOOLEAN", isSplashFragment) }.also {
                Navigator.startActivity(context, MainActivity::class.java, it)
            }
        }

        fun startActivity(context: Context, pushMessageBean: PushMessageBean) {
            // Without the splash: its delayed switch to MainFragment would come after the screen
            // the push opens has stopped this activity, and a fragment commit then throws. Its
            // check is made here instead: without a logged-in user with an account set, login opens.
            if (!UserInfo.isLogin() || !UserInfo.getUserInfo().isSetAccount()) return LoginActivity.startActivity(context)
            // DATA is replayed in initData, and BOOLEAN false makes initViews start MainFragment
            // and request permissions straight away.
            Bundle().apply {
                putParcelable("DATA", pushMessageBean)
                putBoolean("BOOLEAN", false)
            }.also {
                Navigator.startActivity(context, MainActivity::class.java, it)
            }
        }
    }
}
