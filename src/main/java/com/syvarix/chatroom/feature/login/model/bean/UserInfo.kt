/*
 * Holds the signed-in user's profile as a Gson-mapped bean and stores it as a single JSON string
 * in SPHelper, keyed by the class's simple name. Instance accessors turn nullable text fields into
 * empty strings and turn integer status codes into booleans. The chained setters return the same
 * object. Companion methods re-read that stored JSON on every call, so an edit persists only when
 * save() runs on the changed copy. logout clears the stored string before returning the user to
 * LoginActivity.
 */
package com.syvarix.chatroom.feature.login.model.bean

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ActivityManager
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.StringUtils
import com.netease.nimlib.sdk.auth.LoginInfo
import com.syvarix.chatroom.common.NobleRankCommon
import com.syvarix.chatroom.feature.im.IMHelper
import com.syvarix.chatroom.feature.login.view.LoginActivity
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardDataBean
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRank
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfo
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.model.bean.ProfileImageBean

import java.util.ArrayList

/**
 * 用户实体类
 */
data class UserInfo(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("userName") var userName: String?,
    @SerializedName("nickName") var nickName: String,
    @SerializedName("sex") var sex: Int = 1,
    @SerializedName("age") var age: Int = 0,
    @SerializedName("isAttention") var isFollow: Int = 2, //是否已关注 1是
    @SerializedName("fansNum") var fansNum: Int = 0,
    @SerializedName("attentionNum") var attentionNum: Int = 0,
    @SerializedName("status") var status: Int = 1,
    @SerializedName("isSetPickPwd") var withdrawStatus: Int = 0,
    @SerializedName("phone") private val phone: String?,
    @SerializedName("qqOpenid") var qqOpenId: String?,
    @SerializedName("wxOpenid") var wxOpenid: String?,
    @SerializedName("birthday") var birthday: String?,
    @SerializedName("constellation") var constellation: String?,
    @SerializedName("token") var token: String?,
    @SerializedName("alipayNo") var alipayNo: String?,
    @SerializedName("alipayName") var alipayName: String?,
    @SerializedName("neteaseIMToken") var netEaseIMToken: String?,
    @SerializedName("mebType") var userType: Int = 1,
    @SerializedName("headImg") var headImg: String?,
    @SerializedName("headFrameImg") var headFrameImg: String?,
    @SerializedName("area") var location: String?,
    @SerializedName("memberData") var profileImage: ProfileImageBean,
    @SerializedName("memberPhotoDataList") var albumList: ArrayList<ProfileImageBean>?,
    @SerializedName("memberVideoDataList") var videoList: ArrayList<ProfileImageBean>?,
    @SerializedName("memberSkillVOList") var skillList: ArrayList<SkillBean>?,
    @SerializedName("interest") private var hobby: String?,
    @SerializedName("profession") private var job: String?,
    @SerializedName("signature") private var signature: String?,
    @SerializedName("balance") var balance: Long,
    @SerializedName("giveGiftList") var sentGiftList: ArrayList<GiftBean>,
    @SerializedName("receiveGiftList") var receivedGiftList: ArrayList<GiftBean>,
    @SerializedName("memberDegreeVO") var nobleRank: NobleRank,
    @SerializedName("memberVipVO") var vipInfo: VipInfo,
    @SerializedName("memberGuardCount") var memberGuardCount: Int,
    @SerializedName("memberGuardList") var memberGuardList: ArrayList<GuardDataBean>?
) {
    fun isNobleRank(): Boolean {
        // The noble check is delegated to NobleRankCommon using only nobleRank.level.
        return NobleRankCommon.isNoble(nobleRank.level)
    }

    fun isFollowed(): Boolean {
        // isFollow defaults to 2, and only 1 counts as followed, so 2 or any other value reads as
        // not followed.
        return isFollow == 1
    }

    fun isSetAlipayAccount(): Boolean {
        // True once alipayNo has text; alipayName is not checked.
        return StringUtils.isNotEmpty(alipayNo)
    }

    fun isSetWithdrawPwd(): Boolean {
        // withdrawStatus is mapped from isSetPickPwd, and only the value 1 means a withdraw
        // password is set.
        return withdrawStatus == 1
    }

    // A null phone comes back as an empty string, so callers cannot tell a missing number from a
    // blank one.
    fun getPhone(): String = phone ?: ""

    fun getSignature(): String = signature ?: ""

    fun setJob(text: String) {
        job = text
    }

    fun getJob(): String = job ?: ""

    fun getMyLocation(): String = location ?: ""

    fun setHobby(text: String) {
        hobby = text
    }

    // Returns this so edits can chain, for example
    // setLocation(text).setAge(20).setConstellation(name). Changes stay in memory until save() is
    // called.
    fun setLocation(text: String): UserInfo {
        location = text
        return this
    }

    fun getHobby(): String = hobby ?: ""

    fun isSetAccount(): Boolean {
        // Only status 2 counts as an account being set; the default 1 reads as not set.
        return status == 2
    }

    fun save() {
        // Writes the whole object as JSON under the key "UserInfo", replacing any earlier copy;
        // the companion methods read this same key.
        SPHelper.putString(UserInfo::class.java.simpleName, GsonUtil.parse(this))
    }

    fun isMale(): Boolean {
        // sex defaults to 1, which means male; every other value reads as not male.
        return sex == 1
    }

    fun setAge(age: Int): UserInfo {
        this.age = age
        return this
    }

    fun setConstellation(constellation: String): UserInfo {
        this.constellation = constellation
        return this
    }

    companion object {
        /**
         * 获取用户信息
         */
        fun getUserInfoOrNull(): UserInfo? {
            // The nullable return type suits callers that must handle no saved user.
            return GsonUtil.convertJson2Bean(
                SPHelper.getString(
                    UserInfo::class.java.simpleName,
                    ""
                ), UserInfo::class.java
            )
        }

        fun getUserInfo(): UserInfo {
            // Does the same read as getUserInfoOrNull but is declared non-null, so callers should
            // confirm isLogin first, as getLoginInfo does.
            return GsonUtil.convertJson2Bean(
                SPHelper.getString(
                    UserInfo::class.java.simpleName,
                    ""
                ), UserInfo::class.java
            )
        }

        /**
         * 是否登录过
         */
        fun isLogin(): Boolean {
            val userInfo: UserInfo? = GsonUtil.convertJson2Bean(
                SPHelper.getString(
                    UserInfo::class.java.simpleName,
                    ""
                ), UserInfo::class.java
            )
            // A user counts as logged in when a stored record has a non-null token; an empty token
            // string still counts.
            return userInfo?.token != null
        }

        /**
         * 退出登录
         */
        fun logout(context: Context) {
            // Signs out of IM first, then wipes the stored record, then opens LoginActivity, and
            // finally trims the activity stack through popAllButCs with LoginActivity.
            IMHelper.logout()
            SPHelper.putString(UserInfo::class.java.simpleName, "")
            LoginActivity.startActivity(context)
            ActivityManager.getInstance().popAllButCs(LoginActivity::class.java)
        }


        fun saveNickName(nickName: String) {
            // Loads a fresh stored copy, sets the nickname and saves it before posting
            // NICK_NAME_UPDATED, so listeners that reload see the new name.
            getUserInfo().apply {
                this.nickName = nickName
                save()
                EventBusManager.postEvent("NICK_NAME_UPDATED", nickName)
            }
        }

        fun saveSignature(signature: String) {
            // Follows the same load, modify and save steps as saveNickName, but posts no event.
            getUserInfo().apply {
                this.signature = signature
                save()
            }
        }

        fun getLoginInfo(): LoginInfo? {
            // Uses userName as the account and netEaseIMToken as the token; either value may still
            // be null.
            return if (isLogin()) {
                val userInfo = getUserInfo()
                LoginInfo(userInfo.userName, userInfo.netEaseIMToken)
            } else {
                null
            }
        }
    }
}
