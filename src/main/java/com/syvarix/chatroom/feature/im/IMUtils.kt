/*
 * Keeps the NetEase IM session in step with the app's stored login and turns IM recent contacts
 * and user profiles into MemberBean lists. loginIM checks the SDK status and, when needed, runs
 * doLoginIM; refreshIMAccount first re-fetches the profile, saves its IM token and then runs
 * doLoginIM. Each successful login path unregisters and then re-registers the one shared
 * recentContactObserver, which reposts recent-contact changes on the event bus. Profile lookups
 * decode each user's extension JSON into MemberBean, and the chat list also copies in last
 * message, time and unread count from the recent contacts.
 */
package com.syvarix.chatroom.feature.im

import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.model.bean.MemberBean

/**
 * A singleton, so the retry counter and the observer are shared by every caller.
 */
object IMUtils {

    /**
     * Counts profile requests in the current refresh round; it is reset to 1 when a profile
     * arrives or when the retries give up.
     */
    private var retryCountForAccount = 1

    // 日志中不输出明文token
    private fun tokenForLog(): String? = UserInfo.getLoginInfo()?.token?.let { "***" }

    /**
     * Public entry for a fresh token: it fetches the profile, saves the new IM token and logs in
     * again; errorCode is only passed back on failure.
     */
    fun refreshIMAccount(errorCode: Int, callback: RequestCallback<LoginInfo>?) {
        updateIMAccount(errorCode, callback)
    }

    /**
     * 检查登录云信IM状态
     */
    fun loginIM(callback: RequestCallback<LoginInfo>?) {
        // A null status returns at once, and the callback is never called.
        val status = NIMClient.getStatus() ?: return
        when (status) {
            StatusCode.UNLOGIN -> {
                LogUtils.log("正在尝试登录云信=${NimUIKit.getAccount()},token=${tokenForLog()}")
                doLoginIM(callback)
            }
            // When already logged in, the callback gets the stored LoginInfo.
            StatusCode.LOGINED -> {
                val loginInfo = UserInfo.getLoginInfo()
                NimUIKit.loginSuccess(loginInfo?.account)
                // 注册消息通知
                registerMessage(false)
                // Unregistering before registering means repeated logins leave the same observer
                // registered once rather than stacked.
                registerMessage(true)
                callback?.onSuccess(loginInfo)
                LogUtils.log("已登录云信=${NimUIKit.getAccount()},token=${tokenForLog()}")
            }
            else -> {
                LogUtils.log("StatusCode=" + status)
                LogUtils.log("登录云信失败=${UserInfo.getLoginInfo()?.account},token=${tokenForLog()},StatusCode=${status}")
                // In this branch the callback gets onFailed with the status value and then a login
                // attempt still follows, so callers can receive a second result from doLoginIM.
                callback?.onFailed(status.value)
                LogUtils.log("正在尝试登录云信=${NimUIKit.getAccount()},token=${tokenForLog()}")
                doLoginIM(callback)
            }
        }
    }

    /**
     * 执行登录云信(NIM)
     */
    private fun doLoginIM(callback: RequestCallback<LoginInfo>?) {
        // 每次都重新获取登录信息
        val loginInfo = UserInfo.getLoginInfo()
        // The login is attempted with whatever UserInfo holds now, so a token saved by
        // updateIMAccount just before is used.
        NIMClient.getService(AuthService::class.java).login(loginInfo)
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(info: LoginInfo?) {
                    // A success with no LoginInfo is turned into a thrown exception inside the SDK
                    // callback, not reported through onFailed.
                    if (info == null) {
                        throw NullPointerException()
                    }
                    NimUIKit.loginSuccess(info.account)
                    // 注册消息通知
                    registerMessage(false)
                    registerMessage(true)
                    // The caller receives the LoginInfo read before the login, not the SDK's info
                    // object.
                    callback?.onSuccess(loginInfo)
                    LogUtils.log("登录云信成功=${NimUIKit.getAccount()},token=${tokenForLog()}")
                }

                override fun onFailed(errorCode: Int) {
                    LogUtils.log("登录云信失败=${NimUIKit.getAccount()},token=${tokenForLog()},onFailed=${errorCode}")
                    // A failed or broken login is followed by logout, so the SDK is not left in a
                    // half-logged-in state before the caller is told.
                    NIMClient.getService(AuthService::class.java).logout()
                    callback?.onFailed(errorCode)
                }

                override fun onException(exception: Throwable?) {
                    LogUtils.log("登录云信异常=${NimUIKit.getAccount()},token=${tokenForLog()},onException=${exception?.message}")
                    NIMClient.getService(AuthService::class.java).logout()
                    callback?.onException(exception)
                }
            })
    }

    fun getChatMsgList(responseCallback: Callback<List<MemberBean>>) {
        // Sends either one onResponse or one onFailure(null); the error code and exception are not
        // forwarded.
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                    when {
                        // Any result code other than 200 counts as failure, even if contacts were
                        // returned.
                        code != 200 -> responseCallback.onFailure(null)
                        else -> {
                            val list = ArrayList<String>()
                            recents?.forEach {
                                list.add(it.contactId)
                            }
                            // recents为空时list也为空
                            if (list.isEmpty()) {
                                // No recent contacts is reported as a failure, not as an empty
                                // list, so callers must treat onFailure as possibly empty.
                                responseCallback.onFailure(null)
                                return
                            }
                            NIMClient.getService(UserService::class.java).fetchUserInfo(list).setCallback(object : RequestCallback<List<NimUserInfo>> {
                                override fun onSuccess(nimUserInfos: List<NimUserInfo>) {
                                    val memberList = ArrayList<MemberBean>()
                                    nimUserInfos.forEach {
                                        // The extension is flattened so nested objects stored as
                                        // strings become real objects: {"a":"{\"b\":1}"} becomes
                                        // {"a":"{"b":1}"}, then {"a":{"b":1}"}, then
                                        // {"a":{"b":1}}. Profiles that do not convert to
                                        // MemberBean are skipped, so the list can be shorter than
                                        // the contacts.
                                        val json = GsonUtil.parse(it.extension)
                                        val unescaped = json.replace("\\\"", "\"", false)
                                        val openFixed = unescaped.replace("\"{", "{", false)
                                        val normalized = openFixed.replace("}\"", "}", false)
                                        (GsonUtil.convertJson2Bean(normalized, MemberBean::class.java) as? MemberBean)?.let { bean -> memberList.add(bean) }
                                    }
                                    // Merges contact data into each bean; a bean with no matching
                                    // contact keeps its parsed fields, and if several contacts
                                    // match, the last one wins.
                                    memberList.forEach {
                                        val bean = it
                                        recents?.forEach {
                                            // The match is case-sensitive: userName must equal
                                            // contactId exactly.
                                            if (bean.userName.equals(it.contactId, false)) {
                                                bean.lastMsg = it.content
                                                bean.updateTime = it.time
                                                bean.unreadCount = it.unreadCount
                                            }
                                        }
                                    }
                                    responseCallback.onResponse(memberList)
                                }

                                override fun onFailed(errorCode: Int) {
                                    responseCallback.onFailure(null)
                                }

                                override fun onException(exception: Throwable) {
                                    responseCallback.onFailure(null)
                                }
                            })
                        }
                    }
                }
            })
    }

    /**
     * Uses the same extension flattening as the chat list but adds no contact data; the result
     * holds zero or one bean.
     */
    fun getMemberInfo(account: String, responseCallback: Callback<List<MemberBean>>) {
        val list = ArrayList<String>()
        list.add(account)
        NIMClient.getService(UserService::class.java).fetchUserInfo(list)
            .setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(nimUserInfos: List<NimUserInfo>) {
                    val memberList = ArrayList<MemberBean>()
                    nimUserInfos.forEach {
                        val json = GsonUtil.parse(it.extension)
                        val unescaped = json.replace("\\\"", "\"", false)
                        val openFixed = unescaped.replace("\"{", "{", false)
                        val normalized = openFixed.replace("}\"", "}", false)
                        (GsonUtil.convertJson2Bean(normalized, MemberBean::class.java) as? MemberBean)?.let { bean -> memberList.add(bean) }
                    }
                    // An empty list is a success here, unlike the chat list.
                    responseCallback.onResponse(memberList)
                }

                override fun onFailed(errorCode: Int) {
                    responseCallback.onFailure(null)
                }

                override fun onException(exception: Throwable) {
                    responseCallback.onFailure(null)
                }
            })
    }

    /**
     * true adds the shared observer for recent-contact changes and false removes it.
     */
    fun registerMessage(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, register)
    }

    /**
     * Implements MsgServiceObserve only to fit its type; onEvent is what the SDK calls when recent
     * contacts change.
     */
    private val recentContactObserver = object : MsgServiceObserve, Observer<List<RecentContact>> {

            override fun onEvent(messages: List<RecentContact>?) {
                // The null check after isNotEmpty only gives the compiler a non-null list.
                if (ListUtils.isNotEmpty(messages)) {
                    if (messages == null) {
                        throw NullPointerException()
                    }
                    messages.forEach {
                        // Each changed contact is posted as its own NEW_MESSAGE event, so a batch
                        // of three contacts gives three events.
                        EventBusManager.postEvent("NEW_MESSAGE", it)
                    }
                }
            }

            // These MsgServiceObserve members have empty bodies, so calling them on this object
            // does nothing.
            override fun observeBroadcastMessage(observer: Observer<BroadcastMessage>?, register: Boolean) {
            }

            override fun observeAttachmentProgress(observer: Observer<AttachmentProgress>?, register: Boolean) {
            }

            override fun observeRevokeMessage(observer: Observer<RevokeMsgNotification>?, register: Boolean) {
            }

            override fun observeReceiveMessage(observer: Observer<List<IMMessage>>?, register: Boolean) {
            }

            override fun observeMessageReceipt(observer: Observer<List<MessageReceipt>>?, register: Boolean) {
            }

            override fun observeCustomNotification(observer: Observer<CustomNotification>?, register: Boolean) {
            }

            override fun observeRecentContact(observer: Observer<List<RecentContact>>?, register: Boolean) {
            }

            override fun observeMsgStatus(observer: Observer<IMMessage>?, register: Boolean) {
            }

            override fun observeRecentContactDeleted(observer: Observer<RecentContact>?, register: Boolean) {
            }

            override fun observeTeamMessageReceipt(observer: Observer<List<TeamMessageReceipt>>?, enable: Boolean) {
            }

    }

    /**
     * Fetches the user's profile to get a current IM token, retrying on failure before logging in
     * again.
     */
    private fun updateIMAccount(errorCode: Int, callback: RequestCallback<LoginInfo>?) {
        ProfileModel.getMyInfo(object : Callback<UserInfo> {
            override fun onFailure(response: ResponseFailure?) {
                // With the count starting at 1, a failure at 1 or 2 sends another request and
                // raises the count; a failure seen at 3 resets it, shows a toast with the original
                // errorCode and reports failure. That gives at most three requests when each
                // failure arrives after the previous increment.
                if (retryCountForAccount >= 3) {
                    retryCountForAccount = 1

                    ToastHelper.showToast("进入聊天室异常(code=$errorCode)")
                    callback?.onFailed(errorCode)
                } else {
                    updateIMAccount(errorCode, callback)
                    retryCountForAccount++
                }
            }

            override fun onResponse(response: UserInfo?) {
                // Any returned response ends the retry round, so the next refresh starts counting
                // from 1.
                retryCountForAccount = 1

                // A null response ends here without logging in, and the caller is told it failed.
                if (response != null) {
                    // Only these four fields are copied into the stored user, which is then saved
                    // before the login reads it.
                    UserInfo.getUserInfo().apply {
                        fansNum = response.fansNum
                        attentionNum = response.attentionNum
                        userName = response.userName
                        netEaseIMToken = response.netEaseIMToken
                    }.save()
                    // The new login's result goes straight to the caller's callback.
                    doLoginIM(callback)
                } else {
                    callback?.onFailed(errorCode)
                }
            }
        })
    }
}
