/*
 * Renders a laid-out View into a new ARGB_8888 bitmap of the view's size.
 */
package com.syvarix.chatroom.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * 把一个已布局的 View 画成位图.
 */
object ScreenShotUtil {
    /** 尚未布局(宽或高为 0)时返回 null. */
    fun getBitmapByView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // draw paints the view and its children from the bitmap's origin, so the capture covers
        // only the view's own bounds.
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
