/*
 * Drives the phone-and-SMS-code login through LoginPresenter and LoginModel under Robolectric,
 * against one StubServer that the whole class shares and whose URL is published under the
 * chatroom.server system property. Before each test, initApp sets up the app's utilities, the
 * event bus and HttpManager. Each test then starts an asynchronous call and pumps the main looper
 * with until, stopping once a view flag or a Callback result is set. Assertions compare what the
 * client stored or received with the server's store. The last test calls initApp again to change
 * whether a reply with no data counts as a response.
 */
package com.syvarix.chatroom.feature.login

import android.app.Application
import android.os.Looper
import android.support.v4.util.ArrayMap
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.net.HttpManager
import com.britetix.androidlib.net.http.HttpParameterBuilder
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.Utils
import com.syvarix.chatroom.feature.login.model.LoginModel
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.Sex
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.presenter.LoginPresenter
import com.syvarix.chatroom.helper.EventBusManagerImp
import com.syvarix.chatroom.net.HeaderManager
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StubServer

/** Logging in with phone and SMS code, and the HTTP layer's rules, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginWithPhoneCodeTest {

    companion object {
        /**
         * The server is started once for the class, so every test sees the same store; each test
         * here uses its own phone number, or none.
         */
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start()
            // Set right after the server starts and cleared in stopServer, so the address never
            // outlives this class's server.
            System.setProperty("chatroom.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("chatroom.server")
        }

        /** Runs main-looper work until done() holds. */
        fun until(done: () -> Boolean) {
            // A ten-second deadline. check throws IllegalStateException("timed out") once it
            // passes, so a lost callback fails the test instead of hanging it.
            val end = System.currentTimeMillis() + 10000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                // Work handed to the main looper runs only when it is idled here. The 5 ms sleep
                // leaves the HTTP threads time between polls.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }

        fun initApp(allowEmptyData: Boolean = true) {
            val app = RuntimeEnvironment.getApplication()
            Utils.initApplication(app)
            Utils.initToastHelper(app, null)
            Utils.initEventBusManager(EventBusManagerImp())
            // The success code is 200 and the timeout is 30000 ms. allowEmptyData decides whether
            // a successful reply without data reaches onResponse as null or becomes a failure, as
            // emptyDataIsAResponseOnlyWhereTheBuilderAllowsIt checks.
            HttpManager.initHttpManager(HttpParameterBuilder().setCodeSuccess(200)
                    .setAllowedEmptyData(allowEmptyData).setTimeOut(30000), HeaderManager.getInstance())
        }

        /** Logs a phone in through LoginPresenter as the login screen does; returns the view. */
        fun login(phone: String): LoginView {
            val view = LoginView()
            val presenter = LoginPresenter(view)
            // Asks the server to send a code; the presenter's call to startCountTime marks it as
            // sent.
            presenter.getVerifyCode("phone", phone)
            until { view.codeSent }
            presenter.onLoginWithVerifyCode(ArrayMap<String, Any>().apply {
                put("phone", phone)
                // The code the server issued for this phone, read back from the server itself.
                put("phoneCode", server.codeFor(phone))
            })
            until { view.user != null }
            // Kept on the view so tests can make further presenter calls, such as setAccountInfo,
            // as the same logged-in user.
            view.presenter = presenter
            return view
        }
    }

    /**
     * Turns each presenter callback into a flag that until can poll; the loading callbacks do
     * nothing.
     */
    class LoginView : LoginContact.ILoginView, LoginContact.ISetAccountView {
        var codeSent = false
        var user: UserBean? = null
        var accountSet = false
        lateinit var presenter: LoginPresenter

        override fun showLoading(message: String?) {}
        override fun hideLoading() {}
        override fun startCountTime() {
            codeSent = true
        }

        // As the login screens do: the user is stored, then the flow goes on.
        override fun loginSuccess(userBean: UserBean) {
            userBean.userInfo.save()
            user = userBean
        }

        override fun setAccountSuccess() {
            accountSet = true
        }
    }

    /**
     * Captures one outcome of a Callback. done turns true on either path, so until can wait on it,
     * and the test then reads response or failure.
     */
    private class Result<T> : Callback<T> {
        var done = false
        var response: T? = null
        var failure: ResponseFailure? = null
        override fun onResponse(response: T?) {
            this.response = response
            done = true
        }

        override fun onFailure(failure: ResponseFailure?) {
            this.failure = failure
            done = true
        }
    }

    /**
     * Names of the events delivered while this test object is registered on the event bus, in the
     * order they arrive.
     */
    private var events = mutableListOf<String>()

    @Subscribe
    fun onEvent(event: Event) {
        events.add(event.name)
    }

    @Before
    fun setUp() {
        // Runs before every test, which also restores allowEmptyData to true after the last test
        // switched it off.
        initApp()
    }

    @Test
    fun loginWithSentCodeStoresUserAndTokenAndLaterCallsCarryIt() {
        val view = login("13900000001")

        // loginSuccess saved the user, so the stored info carries the server's token, and the
        // account is not set up yet.
        val stored = UserInfo.getUserInfo()
        assertFalse(stored.isSetAccount())
        assertEquals(server.store.find("users", "phone", "13900000001").get("token").asString, stored.token)

        view.presenter.setAccountInfo("https://img.example/a.png", "新朋友", "2000-01-01", Sex.female)
        until { view.accountSet }
        val user = server.store.find("users", "phone", "13900000001")
        assertEquals("新朋友", user.get("nickName").asString)
        assertEquals("https://img.example/a.png", user.get("headImg").asString)
        assertTrue(UserInfo.getUserInfo().isSetAccount())
    }

    @Test
    fun wrongCodeFailsWithTheServersMessage() {
        val result = Result<UserBean>()
        LoginModel().onLogin(result, ArrayMap<String, Any>().apply {
            put("phone", "13900000002")
            put("phoneCode", "000000")
        })
        until { result.done }
        // The failure keeps both the code and the message the server sent back.
        assertEquals(201, result.failure!!.code)
        assertEquals("验证码错误", result.failure!!.msg)
    }

    @Test
    fun invalidTokenFailsAndPostsTokenInvalidate() {
        // Stores a user under UserInfo's class name, in its JSON form, with a token the server
        // never issued, so the request goes out carrying it.
        SPHelper.putString(UserInfo::class.java.simpleName, "{\"token\":\"stale\",\"status\":2}")
        EventBusManager.register(this)
        val result = Result<UserInfo>()
        LoginModel().setAccountInfo(result, "https://img.example/b.png", "旧", "1999-09-09", Sex.male)
        until { result.done }
        // Unregistered once the call is done, so no later test's events reach this list.
        EventBusManager.unRegister(this)
        assertEquals(215, result.failure!!.code)
        // The failure code and one TOKEN_INVALIDATE event show that the HTTP layer turned the
        // rejected token into both.
        assertEquals(listOf("TOKEN_INVALIDATE"), events)
    }

    @Test
    fun emptyDataIsAResponseOnlyWhereTheBuilderAllowsIt() {
        val allowed = Result<String>()
        LoginModel().getCode(allowed, ArrayMap<String, Any>().apply { put("phone", "13900000003") })
        until { allowed.done }
        // With allowEmptyData true, a successful reply that has no data arrives as a null response
        // and no failure.
        assertNull(allowed.failure)
        assertNull(allowed.response)

        initApp(allowEmptyData = false)
        val refused = Result<String>()
        LoginModel().getCode(refused, ArrayMap<String, Any>().apply { put("phone", "13900000003") })
        until { refused.done }
        // After initApp(false), the same reply becomes a failure, and that failure still carries
        // the success code 200.
        assertEquals(200, refused.failure!!.code)
    }
}
