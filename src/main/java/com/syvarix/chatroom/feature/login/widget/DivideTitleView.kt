/*
 * Draws a one-line divider: a fixed caption centred across the width, with a horizontal line on
 * each side and a 15-pixel gap between each line and the text. onMeasure reads the paint's font
 * metrics and stores the descent and the view height. onDraw then uses those two values for the
 * text baseline and the lines' vertical middle, so drawing relies on a measure pass having run
 * first.
 */
package com.syvarix.chatroom.feature.login.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

class DivideTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mPaint = Paint()
    private val mLineColor = ResourceUtils.getColor(context, R.color.color_disable)
    private val mTextColor = ResourceUtils.getColor(context, R.color.color_666666)
    private var descent = 0f
    private var mHeight = 0

    companion object {
        private const val TEXT = "第三方登陆"
    }

    init {
        mPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            12F,
            resources.displayMetrics
        )
        mPaint.strokeWidth = 1f
        mPaint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        val fontMetrics = mPaint.fontMetrics
        descent = fontMetrics.descent
        // The ascent is negative, so this is the full ascent-to-descent height of the 12sp text,
        // truncated to whole pixels; for example, ascent -28.4 and descent 7.3 give 35.
        mHeight = (-fontMetrics.ascent + descent).toInt()
        setMeasuredDimension(widthMeasureSpec, mHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val textWidth = mPaint.measureText(TEXT)
        val gap = 15F

        // The left line ends one gap before the centred text: with a width of 400 and a text width
        // of 60, start is 400/2 - 30 - 15 = 155, and the text begins at 170.
        val start = (measuredWidth / 2 - textWidth / 2) - gap
        mPaint.color = mLineColor
        canvas.drawLine(0f, (mHeight / 2).toFloat(), start, (mHeight / 2).toFloat(), mPaint)

        val left = start + gap
        mPaint.color = mTextColor
        // The baseline sits one descent above the bottom, so descenders stay inside mHeight.
        canvas.drawText(TEXT, left, mHeight - descent, mPaint)

        // The right line starts one gap past the end of the text; in the example above that is 170
        // + 60 + 15 = 245.
        val right = left + (textWidth + gap)
        mPaint.color = mLineColor
        canvas.drawLine(right, (mHeight / 2).toFloat(), measuredWidth.toFloat(), (mHeight / 2).toFloat(), mPaint)

    }
}
