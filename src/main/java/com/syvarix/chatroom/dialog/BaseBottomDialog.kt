package com.syvarix.chatroom.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.syvarix.chatroom.R

/**
 * 从底部弹出、铺满屏幕宽度的对话框，点击外部关闭
 */
open class BaseBottomDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setCanceledOnTouchOutside(true)
        window?.let {
            // The decor view is made here, so the floating window's own wrap_content size is set
            // before the width below and does not replace it later.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.DialogBottomAnimation)
        }
    }
}
