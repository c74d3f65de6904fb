/*
 * Base for panels shown under the title bar. When BasePopupWindow asks for content, the subclass
 * layout id is inflated, and initData gets the root before it is returned.
 */
package com.syvarix.chatroom.popup

import android.content.Context
import android.view.View
import razerdp.basepopup.BasePopupWindow

/**
 * 标题栏下方弹出的面板。子类给出布局（setContentView）并在 initData 中初始化其中的 View；
 * initData 在构造时就已调用。
 */
abstract class BaseTopPopup(context: Context) : BasePopupWindow(context) {

    abstract fun setContentView(): Int

    abstract fun initData(rootView: View?)

    override fun onCreateContentView(): View {
        val rootView = createPopupById(setContentView())
        initData(rootView)
        return rootView
    }
}
