/*
 * Draws a one-line divider: fixed title text centred between two horizontal lines. onMeasure
 * derives the height from font metrics and caches the descent. onDraw reads both, so drawing
 * relies on a measure pass first.
 */
package com.syvarix.chatroom.feature.order.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

class DivideTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        private val TEXT = "订单详情"
    }

    private val mPaint = Paint()
    private val mTextColor: Int
    private val mLineColor: Int
    /**
     * Cached in onMeasure and used as the text's offset from the bottom edge.
     */
    private var descent: Float = 0.toFloat()
    private var mHeight: Int = 0

    init {
        mTextColor = ResourceUtils.getColor(context, R.color.color_666666)
        mLineColor = ResourceUtils.getColor(context, R.color.color_disable)
        // 12sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale.
        mPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12f, resources.displayMetrics)
        mPaint.strokeWidth = 1f
        mPaint.isAntiAlias = true
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        val fontMetrics = mPaint.fontMetrics
        descent = fontMetrics.descent
        // ascent is negative, so the height is the full text height: ascent -30 and descent 8 give
        // 38.
        mHeight = (-fontMetrics.ascent + descent).toInt()
        setMeasuredDimension(widthMeasureSpec, mHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = mPaint.measureText(TEXT)
        // This is the text's left edge minus a 15 px gap. With width 400 and text width 80, startX
        // = 200 - 40 - 15 = 145.
        var startX = (measuredWidth / 2 - contentWidth / 2) - 15
        // draw first line
        mPaint.color = mLineColor
        // The left line runs from 0 to startX at half height, e.g. 0 to 145.
        canvas.drawLine(0f, (mHeight / 2).toFloat(), startX, (mHeight / 2).toFloat(), mPaint)
        // draw text
        startX += 15
        mPaint.color = mTextColor
        // Putting the baseline at mHeight minus descent makes the descenders end at the bottom
        // edge.
        canvas.drawText(TEXT, startX, (mHeight - descent), mPaint)
        // startX moves past the text plus a 15 px gap: 160 + 80 + 15 = 255.
        startX += (mPaint.measureText(TEXT) + 15)
        // draw second line
        mPaint.color = mLineColor
        // The right line runs from there to the full measured width.
        canvas.drawLine(startX, (mHeight / 2).toFloat(), measuredWidth.toFloat(), (mHeight / 2).toFloat(), mPaint)
    }
}
