/*
 * Shows a full-width dialog pinned to the bottom of the screen with two import choices. Each
 * setter attaches a debounced click to one row: the click calls the caller's listener and then
 * closes the dialog. The setters return the dialog, so they can be chained before show().
 */
package com.syvarix.chatroom.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.syvarix.chatroom.R

class ImportUserInfoDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * The window is set up before the layout is inflated, so the bottom gravity, full width and
     * animation apply to the content once it is added.
     */
    init {
        initWindow()
        setContentView(R.layout.dialog_import_user_info)
    }

    /**
     * The caller's handleClickEvent is called directly from inside a new debounce wrapper, and
     * dismiss runs only after it returns. Calling this again replaces the earlier click handler on
     * the view.
     */
    fun setOnImportFromWxClickListen(l: OnDebounceClickListener): ImportUserInfoDialog {
        findViewById<View>(R.id.tv_import_from_wx).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                l.handleClickEvent(view)
                this@ImportUserInfoDialog.dismiss()
            }
        })
        return this
    }

    fun setOnImportFromQQClickListen(l: OnDebounceClickListener): ImportUserInfoDialog {
        findViewById<View>(R.id.tv_import_from_qq).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(view: View) {
                l.handleClickEvent(view)
                this@ImportUserInfoDialog.dismiss()
            }
        })
        return this
    }

    private fun initWindow() {
        // This value holds only when there is no window; when a window exists, the call inside the
        // block below sets it back to false.
        setCanceledOnTouchOutside(true)
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0) // 去掉这个才能使setWidth生效
            setCanceledOnTouchOutside(false)
            // 设置dialog宽度
            val layoutParams = it.attributes
            it.setGravity(Gravity.BOTTOM)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setWindowAnimations(R.style.DialogBottomAnimation)
            // Assigning the attributes back to the window is what makes the width and height
            // changes take effect.
            it.attributes = layoutParams
        }
    }
}
