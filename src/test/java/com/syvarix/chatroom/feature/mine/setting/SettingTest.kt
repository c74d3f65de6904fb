/*
 * Tests the settings screen under Robolectric against a StubServer. The server's URL is set in the
 * chatroom.server system property for the class and cleared afterwards. Before each test a real
 * login runs through LoginModel: a code is requested, the code the server produced for the phone
 * is read back, and the returned user is saved before SettingActivity is built. After each test
 * the current activity is destroyed. until and call turn the app's callbacks into blocking steps
 * by idling the main looper.
 */
package com.syvarix.chatroom.feature.mine.setting

import android.content.Intent
import android.os.Looper
import android.support.v4.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.FileUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.StartApp
import com.syvarix.chatroom.dialog.CheckUpdateDialog
import com.syvarix.chatroom.feature.login.model.LoginModel
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.view.LoginActivity
import com.syvarix.chatroom.feature.mine.setting.view.SettingActivity
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.custominputview.CustomInputView
import com.syvarix.chatroom.wxapi.WXEntryActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.net.URL

/** The settings screen and what it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    companion object {
        /**
         * The login phone. One test expects it on item_phone, and that test also finds this user
         * on the server by this number.
         */
        const val PHONE = "13900000012"
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start()
            System.setProperty("chatroom.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("chatroom.server")
        }
    }

    /**
     * Kept as a controller so the activity can be destroyed after each test and rebuilt partway
     * through one.
     */
    private lateinit var settings: ActivityController<SettingActivity>
    private lateinit var activity: SettingActivity

    private fun until(done: () -> Boolean) {
        // Ten-second wall-clock limit. Each round idles the main looper and sleeps 5 ms so work on
        // other threads can post back.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Blocks until the Callback answers. onResponse stores the result and ends the wait, while
     * onFailure throws with the server's message so the test fails.
     */
    private fun <T> call(request: (Callback<T>) -> Unit): T? {
        var done = false
        var result: T? = null
        request(object : Callback<T> {
            override fun onResponse(response: T) {
                result = response
                done = true
            }

            override fun onFailure(response: ResponseFailure?) = throw AssertionError(response?.msg)
        })
        until { done }
        // Null only if onResponse itself received null.
        return result
    }

    /** Logs in with the code the server sent, stores the user as the login screen does, opens settings. */
    @Before
    fun loginAndOpenSettings() {
        val params = ArrayMap<String, Any>().apply { put("phone", PHONE) }
        // The code is requested first, so server.codeFor can return the one issued for this phone.
        call<String> { LoginModel().getCode(it, params) }
        params["phoneCode"] = server.codeFor(PHONE)
        // The !! fails the test if login returned null. save then stores the user as the login
        // screen does.
        call<UserBean> { LoginModel().onLogin(it, params) }!!.userInfo.save()
        settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        activity = settings.get()
        // Runs whatever the activity posted while starting, before any test clicks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Destroyed, so that its screens leave the app's event bus. */
    @After
    fun closeSettings() {
        // Destroys whichever controller is current, including one rebuilt inside a test.
        settings.destroy()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** About opens the update check (the only test that taps it: the tap rule keeps the last tap across tests). */
    @Test
    fun aboutShowsTheVersionAndTheUpdateDownloadsTheNewerOne() {
        click(R.id.item_about_us)
        assertEquals("当前版本 V1.0.0", activity.findViewById<TextView>(R.id.tv_version_name).text.toString())
        click(R.id.tv_check_update)
        // The update check goes through the server, so the dialog can only be waited for.
        until { ShadowDialog.getLatestDialog() is CheckUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog() as CheckUpdateDialog
        assertEquals("发现新版本 V1.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())

        dialog.findViewById<View>(R.id.btn_update).performClick()
        // The completion toast marks the end of the download that the update button starts.
        until { ShadowToast.getTextOfLatestToast() == "下载完成" }
        val apk = FileUtils.getAppFile("chatroom.apk", null, false)!!
        // The saved chatroom.apk must match, byte for byte, what the server serves at that path.
        assertArrayEquals(URL(server.url() + "/app/android/app-release.apk").readBytes(), apk.readBytes())
        // An install intent with the package-archive MIME type is expected next on the
        // application.
        val install = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun feedbackWithTextReachesTheServerAndEmptyTextShowsTheHint() {
        click(R.id.item_feedback)
        // Submitting with empty text must show the hint toast.
        click(R.id.tv_commit)
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast())
        activity.findViewById<CustomEditTextView>(R.id.input_feedback).setText("房间里听不到声音")
        click(R.id.rb_chat)
        click(R.id.tv_commit)
        until { ShadowToast.getTextOfLatestToast() == "已提交成功，感谢您的反馈!" }
        // Reads the last feedback entry, so earlier entries in the store do not affect the check.
        val feedback = server.store.list("feedbacks").last().asJsonObject
        assertEquals("房间里听不到声音", feedback.get("content").asString)
        // With rb_chat checked, the stored type is expected to be 3.
        assertEquals(3, feedback.get("type").asInt)
    }

    @Test
    fun settingsShowThePhoneAndClearTheCache() {
        // A file under image_cache gives the clear action something to delete.
        val cached = File(activity.cacheDir, "image_cache/a.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals(PHONE, activity.findViewById<CustomInputView>(R.id.item_phone).getItemMoreInfoTv().text.toString())
        click(R.id.item_clear_cache)
        assertFalse(cached.exists())
        // The whole cache directory must be empty afterwards, not only the seeded file.
        assertEquals(0, activity.cacheDir.list()!!.size)
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast())
        // The phone's WeChat answers the bind through WXEntryActivity.
        StartApp.WeChat.install()
        click(R.id.btn_switch_wx)
        // StartApp.WeChat answers the intent the bind started. WXEntryActivity is then created
        // from the next recorded intent, as the system would deliver the reply.
        StartApp.WeChat.answer(shadowOf(activity).nextStartedActivity)
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(activity).nextStartedActivity).create()
        until { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        // The server is expected to store the openid as wx_ followed by StartApp.WeChat.CODE.
        assertEquals("wx_" + StartApp.WeChat.CODE, server.store.find("users", "phone", PHONE).get("wxOpenid").asString)
        // QQ binds; the same QQ bound by a second account (小鹿) is refused.
        click(R.id.btn_switch_qq)
        until { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        // Logs in as user 1 with a new token, then rebuilds the settings screen so it runs under
        // that account.
        val other = server.store.user(1).apply { server.store.issueToken(this) }
        GsonUtil.convertJson2Bean(other.toString(), UserInfo::class.java).save()
        settings.destroy()
        settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        activity = settings.get()
        click(R.id.btn_switch_qq)
        // Binding the same QQ from the second account must be refused.
        until { ShadowToast.getTextOfLatestToast() == "该QQ已绑定其他账号" }
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        click(R.id.item_logout)
        assertFalse(UserInfo.isLogin())
        // Logout must clear the saved user and start LoginActivity through the application.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
    }
}
