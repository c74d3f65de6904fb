/*
 * Shares a ShareBean to WeChat as a web-page message, sent either to a chat or to the timeline.
 * showShareDialog must store the bean before any share button is clicked, because doShare reads
 * the lateinit field. doShare loads the bean's image on a background thread through ThreadManager
 * and falls back to the launcher icon. On the UI thread it then builds the request with an 80x80
 * JPEG thumbnail and sends it through WXHelper. unRegister hands release of the helper on to
 * WXHelper.
 */
package com.syvarix.chatroom.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import com.bumptech.glide.Glide
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.syvarix.chatroom.R
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.wxapi.WXHelper
import java.io.ByteArrayOutputStream

open class ShareDialog(context: Context) : BaseBottomDialog(context) {

    private val mWXHelper: WXHelper = WXHelper(context)
    /**
     * Set only by showShareDialog; clicking a share button before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareBean: ShareBean

    /**
     * inflateView is open and runs from this init block, so a subclass override runs before the
     * subclass's own properties are set. Any layout it inflates must contain tv_share_wx,
     * tv_share_wx_circle and tv_cancel, because initView looks each of them up.
     */
    init {
        inflateView(R.layout.dialog_share)
        initView()
    }

    protected open fun inflateView(layoutId: Int) {
        setContentView(layoutId)
    }

    protected fun initView() {
        shareToWxFriend()
        shareToWxFriendCircle()

        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * doShare only schedules work, so the dialog is dismissed before the image loads and the
     * request is sent.
     */
    private fun shareToWxFriend(): ShareDialog {
        findViewById<View>(R.id.tv_share_wx).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                doShare(SendMessageToWX.Req.WXSceneSession)
                dismiss()
            }
        })
        return this
    }

    private fun shareToWxFriendCircle(): ShareDialog {
        findViewById<View>(R.id.tv_share_wx_circle).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                doShare(SendMessageToWX.Req.WXSceneTimeline)
                dismiss()
            }
        })
        return this
    }

    protected fun doShare(scene: Int) {
        ThreadManager.execute(object : SubscribeListener<Bitmap> {
            override fun runOnSubThread(): Bitmap {
                val bitmap = try {
                    // submit().get() blocks the background thread until Glide finishes. Any
                    // failure, such as a bad or missing imageUrl, falls back to the launcher icon.
                    val mBitmap = Glide.with(context).asBitmap().load(shareBean.imageUrl).submit().get()
                    mBitmap ?: ResourceUtils.getBitmap(R.mipmap.ic_launcher)
                } catch (e: Exception) {
                    ResourceUtils.getBitmap(R.mipmap.ic_launcher)
                }
                return bitmap!!
            }
        }, object : ObserverListener<Bitmap> {
            override fun runOnUiThread(bitmap: Bitmap?) {
                // Any exception while building or sending the request is only logged, so the user
                // sees no error.
                try {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareBean.url
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareBean.title
                    msg.description = shareBean.content
                    msg.thumbData = bmpToByteArray(bitmap!!, false)

                    val req = SendMessageToWX.Req()
                    req.message = msg
                    // The tag is the type followed by the current milliseconds, for example
                    // "webpage" plus 12345 gives "webpage12345".
                    req.transaction = buildTransaction("webpage")
                    req.scene = scene
                    mWXHelper.sendReq(req)
                } catch (e: Exception) {
                    LogUtils.log("e=" + e.message)
                }
            }
        })
    }


    /**
     * A null type gives the bare millisecond count.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * Takes the largest square from the top-left corner: a 200x300 bitmap gives i = j = 200, so
     * the area (0,0)-(200,200) is scaled into 80x80. RGB_565 drops alpha, so transparent areas do
     * not survive.
     */
    private fun bmpToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        var i: Int
        var j: Int
        if (bitmap.height > bitmap.width) {
            i = bitmap.width
            j = bitmap.width
        } else {
            i = bitmap.height
            j = bitmap.height
        }

        val localBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565)
        val localCanvas = Canvas(localBitmap)

        // The loop returns on its first pass whenever close() does not throw.
        while (true) {
            localCanvas.drawBitmap(bitmap, Rect(0, 0, i, j), Rect(0, 0, 80, 80), null)
            // doShare passes false, so the Glide-loaded bitmap is never recycled here.
            if (needRecycle)
                bitmap.recycle()
            val localByteArrayOutputStream = ByteArrayOutputStream()
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream)
            // The local bitmap is recycled right after compress, once its JPEG bytes are in the
            // stream.
            localBitmap.recycle()
            val arrayOfByte = localByteArrayOutputStream.toByteArray()
            try {
                localByteArrayOutputStream.close()
                return arrayOfByte
            } catch (e: Exception) {
                i = bitmap.height
                j = bitmap.height
            }
        }
    }

    /**
     * Use this instead of show() so that shareBean is set before either share button can be
     * clicked.
     */
    fun showShareDialog(shareBean: ShareBean) {
        this.shareBean = shareBean
        show()
    }

    fun unRegister() {
        mWXHelper.unRegister()
    }

}
