/*
 * Draws a single row made of a horizontal line, a fixed label centred in the view, and a second
 * line running out to the right edge, all with one shared Paint. The constructor sets the colours,
 * a 12sp text size, a 2px stroke and fake bold. onMeasure stores the font metrics in mHeight and
 * descent. onDraw uses both values, so drawing depends on a measure pass having run first.
 */
package com.syvarix.chatroom.feature.mine.membercenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

/**
 * @desc：分隔条+中间标题
 */
class DivideTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mLineColor: Int
    private val mTextColor: Int
    private var mHeight: Int = 0
    private var descent: Float = 0.toFloat()
    /**
     * Shared by the lines and the text, so each draw call sets the colour it needs just before
     * drawing.
     */
    private val mPaint: Paint = Paint()

    init {
        mLineColor = ResourceUtils.getColor(context, R.color.color_white)
        mTextColor = ResourceUtils.getColor(context, R.color.color_white)
        mPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        mPaint.strokeWidth = 2f
        mPaint.isAntiAlias = true
        mPaint.isFakeBoldText = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        val fontMetrics = mPaint.fontMetrics
        descent = fontMetrics.descent
        // The height spans ascent to descent, so the view is exactly one text line tall whatever
        // height the parent offers.
        mHeight = (descent - fontMetrics.ascent).toInt()
        setMeasuredDimension(widthMeasureSpec, mHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The left line stops 15px before the centred text. For example, a width of 300 and a text
        // width of 80 give startX = 150 − 40 − 15 = 95, the text starts at 110, and the right line
        // starts at 205.
        val startX = (measuredWidth / 2 - mPaint.measureText(TEXT) / 2 - 15)
        mPaint.color = mLineColor
        // Both lines sit at mHeight / 2 (integer division), the vertical middle of the text box.
        canvas.drawLine(0f, (mHeight / 2).toFloat(), startX, (mHeight / 2).toFloat(), mPaint)
        var curX = startX + 15
        mPaint.color = mTextColor
        // A baseline of mHeight − descent keeps the descenders just inside the bottom edge.
        canvas.drawText(TEXT, curX, mHeight - descent, mPaint)
        curX += mPaint.measureText(TEXT) + 15
        mPaint.color = mLineColor
        canvas.drawLine(curX, (mHeight / 2).toFloat(), measuredWidth.toFloat(), (mHeight / 2).toFloat(), mPaint)
    }

    companion object {
        private const val TEXT = "来和我PK吧！"
    }
}
