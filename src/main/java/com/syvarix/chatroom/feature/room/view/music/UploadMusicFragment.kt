/*
 * Shows a copyable address for a local server on port 8080 and keeps that server running only
 * while this fragment's view exists. initData wires the copy action, then creates a ServerManager
 * with the fragment as its OnServerOperate listener, registers it and starts the server. The
 * listener callbacks then fill in the address or report a failure, and onDestroyView stops the
 * server.
 */
package com.syvarix.chatroom.feature.room.view.music

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.toast.ToastHelper
import com.netease.nim.uikit.common.util.sys.ClipboardUtil
import com.syvarix.chatroom.R
import com.syvarix.lightserver.OnServerOperate
import com.syvarix.lightserver.ServerManager

class UploadMusicFragment : BaseFragment(), OnServerOperate
{
    // Full URL that the label tap copies; it is set only when onServerStart receives a non-empty
    // IP.
    private var mAddress: String = ""

    private lateinit var mCopyAddressTv: TextView

    private lateinit var mServerManager: ServerManager

    companion object
    {
        fun newInstance(): UploadMusicFragment
        {
            return UploadMusicFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.upload_music_fragment, container, false)
    }

    override fun onViewInflated(rootView: View)
    {
        mCopyAddressTv = findViewById(R.id.tv_copy_address)
    }

    override fun initData()
    {
        setStatusBar(true)

        mCopyAddressTv.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                ClipboardUtil.clipboardCopyText(context, mAddress)
                ToastHelper.showToast(R.string.copy_success)
            }

        })
        // The fragment passes itself as the listener, so server start, error and stop are reported
        // through the three overrides below.
        mServerManager = ServerManager(context, this)
        mServerManager.register()
        mServerManager.startServer()
    }

    override fun onServerStart(ipAddress: String?)
    {
        // A null or empty IP leaves both the label and mAddress unchanged, so the copy tap keeps
        // copying the earlier value.
        if (!TextUtils.isEmpty(ipAddress))
        {
            mAddress = "http://$ipAddress:8080/"
            mCopyAddressTv.text = ResourceUtils.getStringWithArgs(R.string.room_upload_address, mAddress)

            // 设置不同的文字样式
            ViewHelper.setSpan(ViewHelper.Builder()
                    .setTextView(mCopyAddressTv)
                    .setEnd(2)
                    .setBold(false)
                    .setTextSize(12)
                    .setTextColor(R.color.color_enable)
            )
        }
    }

    override fun onServerError(errorMsg: String?)
    {
        // A null message appears as the text null inside the parentheses, because that is how
        // Kotlin string templates print null.
        ToastHelper.showToast("创建服务器失败！($errorMsg)")
    }

    override fun onServerStop()
    {
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        mServerManager.stopServer()
    }

}
