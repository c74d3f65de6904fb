/*
 * Draws an image with a play icon bitmap centered over it while isVideo holds. The flag and icon
 * come from the VideoImageView styleable through an AbstractCustomView helper at construction, or
 * later from setIsVideo. On detach the icon bitmap is recycled, and iconReleased marks it for
 * decoding again on reattach.
 */
package com.syvarix.chatroom.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.britetix.androidlib.abstracts.AbstractCustomView
import com.syvarix.chatroom.R

/**
 * Description: 带播放图标的正方形图片控件
 */
class VideoImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    /**
     * Starts true. With null attrs the block below assigns nothing, so the flag stays true while
     * bitmap stays null, and no icon shows until setIsVideo(true).
     */
    private var isVideo = true
    private var iconReleased = false

    init {
        object : AbstractCustomView(context, attrs, null) {
            override fun getLayoutId() = 0
            override fun initView(context: Context?) {}

            override fun getAttrsId(): IntArray {
                return R.styleable.VideoImageView
            }

            override fun initProperties(context: Context, typedArray: TypedArray) {
                attrs?.apply {
                    // Reads index 0 of the styleable, false when the attribute is absent; the icon
                    // is decoded only when this is true.
                    isVideo = typedArray!!.getBoolean(0, false)
                    if (isVideo) bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_play_big)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        bitmap?.let {
            if (isVideo) {
                canvas.drawBitmap(
                    it,
                    (measuredWidth / 2 - it.width / 2).toFloat(),
                    (measuredHeight / 2 - it.height / 2).toFloat(),
                    null
                )
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Decodes only if detach recycled the icon, so a view never set as video, or one already
        // holding a bitmap, is left as it is.
        if (iconReleased && isVideo && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_play_big)
        }
        iconReleased = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The recycled icon comes back on reattach, or through setIsVideo(true).
        bitmap?.apply {
            recycle()
            bitmap = null
            iconReleased = true
        }
    }

    /**
     * 设置图片资源
     */
    fun setBitmap(resId: Int) {
        setImageResource(resId)
    }


    /**
     * 设置播放按钮显隐
     */
    fun setIsVideo(isVideo: Boolean) {
        this.isVideo = isVideo
        // setIsVideo(false) keeps the bitmap and onDraw just skips it; each true call decodes a
        // fresh bitmap.
        if (isVideo) bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_play_big)
        invalidate()
    }


}
