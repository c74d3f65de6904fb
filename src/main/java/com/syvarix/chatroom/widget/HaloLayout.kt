/*
 * Draws a white ring behind its children that grows outward through the padding and fades out
 * once, when asked. onMeasure builds the animator the first time the width is known. Each animator
 * update sets the radius and the paint alpha and then redraws, and onDraw paints the circle.
 * stopAnimation cancels the animation, and detaching from the window cancels it too and drops the
 * animator, so the next measure builds a new one.
 */
package com.syvarix.chatroom.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log

class HaloLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var valueAnimator: ValueAnimator? = null
    private var padding = 0
    private var mRaidus = 0
    private val mPaint: Paint
    private var cx = 0
    private var cy = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        cy = measuredWidth / 2
        cx = cy
        if (valueAnimator == null && measuredWidth != 0) {
            // This is the radius of the content area. For example, a width of 300 with 30 px
            // padding (10 dp at density 3) gives 120, so the ring grows from 120 to 150.
            val start = (measuredWidth - 2 * padding) / 2
            valueAnimator = ObjectAnimator.ofInt(0, padding).setDuration(1000)
            valueAnimator!!.repeatCount = 0 //动画重复次数
            valueAnimator!!.repeatMode = ValueAnimator.RESTART//动画模式，重复播放
            valueAnimator!!.addUpdateListener { animation ->
                val ss = (animation.animatedValue as Int).toDouble() / (padding * 1.0)
                mRaidus = start + animation.animatedValue as Int
                mPaint.alpha = ((1 - ss) * 255).toInt()
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRaidus.toFloat(), mPaint)
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun log(msg: String) {
        Log.e("test", msg)
    }

    fun playAnimation() {
        // Does nothing until the first measure has created the animator.
        if (valueAnimator != null && (!valueAnimator!!.isRunning || !valueAnimator!!.isStarted)) {
            valueAnimator!!.start()
        }
    }

    fun stopAnimation() {
        if (valueAnimator != null && valueAnimator!!.isRunning) {
            valueAnimator!!.cancel()
        }
        // A zero radius and zero alpha leave nothing visible on the next draw.
        mRaidus = 0
        mPaint.alpha = 0
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (valueAnimator != null) {
            valueAnimator!!.cancel()
            valueAnimator = null
        }
    }

    init {
        padding = dp2px(context, 10f)
        setPadding(padding, padding, padding, padding)
        // Needed so that onDraw runs on this ViewGroup.
        setWillNotDraw(false)
        mPaint = Paint()
        mPaint.color = Color.WHITE
        mPaint.isAntiAlias = true
    }
}
