/*
 * Dialog using the shared CustomDialog theme that closes on a touch outside it; subclasses supply
 * the content.
 */
package com.syvarix.chatroom.dialog

import android.app.Dialog
import android.content.Context
import com.syvarix.chatroom.R

/**
 * 房间内居中显示的对话框：无标题、透明背景、背景变暗，点击外部关闭
 */
open class BaseDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setCanceledOnTouchOutside(true)
    }
}
