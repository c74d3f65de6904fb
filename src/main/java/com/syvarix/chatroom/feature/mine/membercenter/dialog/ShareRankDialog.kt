/*
 * Shows a full-screen bottom dialog with the current user's noble rank card (nickname, avatar,
 * user id, price, area rank and medal) and a QR code, and shares a snapshot of that card to a
 * WeChat chat or to Timeline. Construction sets up the window first, then inflates the views,
 * fills them, and either loads a cached QR image or generates one on a worker thread. A share
 * click renders mShareView to a bitmap on a worker thread and saves it to mSharePicPath. On the UI
 * thread, doShare is called only if that save succeeded. The owner calls unRegister to release the
 * WXHelper.
 */
package com.syvarix.chatroom.feature.mine.membercenter.dialog

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.facebook.common.util.HashCodeUtil
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.FileUtils
import com.britetix.androidlib.util.ImageUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.BaseBottomDialog
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRankBean
import com.syvarix.chatroom.utils.ScreenShotUtil
import com.syvarix.chatroom.utils.ZXingCodeUtils
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.wxapi.WXHelper
import java.io.File

class ShareRankDialog(context: Context, private val data: NobleRankBean) : BaseBottomDialog(context) {

    private val mUserInfo = UserInfo.getUserInfo()
    private lateinit var mNickNameTv: TextView
    private lateinit var mRankPriceTv: TextView
    private lateinit var mProfilePhotoView: ProfilePhotoView
    /**
     * Set to true when the QR file already exists, or when generation succeeds on the worker
     * thread.
     */
    private var isQrcodeReady: Boolean = false
    private lateinit var mShareView: ConstraintLayout
    private lateinit var mUserIdTv: TextView
    private lateinit var mAreaRankTv: TextView
    private lateinit var mQrCodeIv: ImageView
    private lateinit var mRankIv: ImageView
    private lateinit var mRankTv: TextView
    /**
     * Filled in inflateView with a path for each user, so every share by the same user overwrites
     * one file.
     */
    private var mSharePicPath: String = ""
    private val mWXHelper: WXHelper = WXHelper(context)


    init {

        initWindow()
        inflateView()
    }

    private fun inflateView() {
        setContentView(R.layout.dialog_rank_share)

        val dir = FileUtils.getCompressPhotoDir()
        // Example: a user with id 42 gives "<compress dir>/CR_42_rank.jpg". Both doShare and
        // catchViewShot read this path, so it must be set before any share click can run.
        mSharePicPath = dir.absolutePath + File.separator + "CR_" + UserInfo.getUserInfo().id + "_rank" + ".jpg"

        mRankIv = findViewById<ImageView>(R.id.iv_rank)
        mRankTv = findViewById<TextView>(R.id.tv_rank)
        mQrCodeIv = findViewById(R.id.iv_qr_code)
        mUserIdTv = findViewById(R.id.tv_user_id)
        mAreaRankTv = findViewById(R.id.tv_area_rank)
        mShareView = findViewById(R.id.cl_share_view)
        mNickNameTv = findViewById(R.id.tv_nick_name)
        mRankPriceTv = findViewById(R.id.tv_rank_price)
        mProfilePhotoView = findViewById(R.id.profile_photo_view)

        // initQRCode writes to mQrCodeIv, so it has to run after the findViewById calls above.
        initQRCode()

        findViewById<View>(R.id.tv_share_wx).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                // catchViewShot only queues the capture. dismiss runs right away, and the save and
                // share finish later on their own threads.
                catchViewShot(SendMessageToWX.Req.WXSceneSession)
                dismiss()
            }
        })
        findViewById<View>(R.id.tv_share_wx_circle).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                catchViewShot(SendMessageToWX.Req.WXSceneTimeline)
                dismiss()
            }
        })
        // The root view fills the MATCH_PARENT window, so tapping anywhere outside a child that
        // handles clicks closes the dialog, the same as cancel.
        findViewById<View>(R.id.cl_root_view).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        initData()
    }

    private fun initData() {
        mNickNameTv.text = mUserInfo.nickName
        mProfilePhotoView.loadPhoto(mUserInfo.headImg, mUserInfo.headFrameImg)
        mUserIdTv.text = ResourceUtils.getStringWithArgs(R.string.app_user_id, mUserInfo.userName)
        // Rank levels start at 1, so level 1 reads degreeList[0]. A missing list, or a level outside
        // it, leaves the price empty.
        data.degreeList?.getOrNull(mUserInfo.nobleRank.level - 1)?.let {
            mRankPriceTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_noble_price, it.openGold)
        }
        var string = ResourceUtils.getStringWithArgs(R.string.member_center_rank_area, data.areaName, data.areaRank, data.degreeName)
        // All spaces are removed, including any inside the area or degree names. For example,
        // "Area A  No.3" becomes "AreaANo.3".
        mAreaRankTv.text = string.replace(" ", "")
        mRankTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_rank_name, mUserInfo.nobleRank.name)
        val imageLoader = ImageLoadUtils.getInstance()
        imageLoader.load(mRankIv,mUserInfo.nobleRank.medalImg)

    }

    /**
     * WeChat reads the image from mSharePicPath, so the file has to exist before this call.
     * catchViewShot calls it only after a successful save.
     */
    private fun doShare(scene: Int) {
        val imgObj = WXImageObject()
        imgObj.imagePath = mSharePicPath

        val msg = WXMediaMessage(imgObj)

        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = scene
        mWXHelper.sendReq(req)
    }

    /**
     * 截屏分享
     */
    private fun catchViewShot(scene: Int) {
        ThreadManager.execute(object : SubscribeListener<String> {
            // Returns the saved path on success and "" on failure. The observer uses that
            // difference to decide whether to share.
            override fun runOnSubThread(): String {
                val bitmapByView = ScreenShotUtil.getBitmapByView(mShareView)
                val success = ImageUtils.saveBitmap(bitmapByView, mSharePicPath)
                // The bitmap is recycled once the save is done, whether or not the save worked. A
                // null bitmap skips this step.
                bitmapByView?.let {
                    if (!it.isRecycled) {
                        bitmapByView.recycle()
                    }
                }
                if (!success) {
                    ToastHelper.showToast("保存截图失败,请检查sd卡")
                }

                return if (success) mSharePicPath else ""
            }
        }, object : ObserverListener<String> {
            override fun runOnUiThread(t: String?) {
                // Sharing happens only when a path came back; null or "" skips it. The scene comes
                // from the click that started the capture.
                if (!t.isNullOrEmpty()) doShare(scene)
            }

        })

    }

    private fun initQRCode() {
        val dir = FileUtils.getCompressPhotoDir()
        val path = "https://downloads.example/app/android/app-release.apk"
        // The cache file name includes a hash of the link, so a different link writes a new file
        // instead of reusing the old image.
        val pathCode = HashCodeUtil.hashCode(path)
        val appQrCodePath = dir.absolutePath + File.separator + "qr-code" + pathCode + ".jpg"
        // If a QR image is already on disk, it is loaded at once and generation is skipped.
        // Otherwise an 800×800 image is created in the background.
        if (File(appQrCodePath).exists()) {
            isQrcodeReady = true
            val imageLoader = ImageLoadUtils.getInstance()
            imageLoader.load(mQrCodeIv, appQrCodePath)
        } else {
            ThreadManager.execute(object : SubscribeListener<String> {
                override fun runOnSubThread(): String {
                    val success = ZXingCodeUtils.createQRImage(path, 800, 800, null, appQrCodePath)
                    if (success) {
                        isQrcodeReady = true
                        return appQrCodePath
                    }
                    return ""
                }
            }, object : ObserverListener<String> {
                override fun runOnUiThread(t: String?) {
                    val imageLoader = ImageLoadUtils.getInstance()
                    // t is the QR file path when generation succeeded, or "" when it failed.
                    imageLoader.load(mQrCodeIv, t)
                }
            })
        }
    }

    private fun initWindow() {

        // Windows get MATCH_PARENT size below, so there is little or no outside area to touch.
        setCanceledOnTouchOutside(true)

        val window = this.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            window.setGravity(Gravity.BOTTOM)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setWindowAnimations(R.style.DialogBottomAnimation)
            // Assigning the attributes back to the window is what applies the new width and
            // height.
            window.attributes = layoutParams
        }
    }

    /**
     * Each dialog creates its own WXHelper. Nothing here calls this method, so the owner must call
     * it to release the helper.
     */
    fun unRegister() {
        mWXHelper.unRegister()
    }
}
