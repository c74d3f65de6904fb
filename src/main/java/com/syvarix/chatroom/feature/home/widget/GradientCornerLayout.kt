/*
 * Draws a rounded rectangle filled with a diagonal two-color gradient behind the children of a
 * ConstraintLayout. Each onDraw sizes a rect to the measured bounds, takes the cached shader from
 * getShader and fills the path built by drawRoundRect; setColor clears that cache so the next draw
 * builds a gradient from the new colors.
 */
package com.syvarix.chatroom.feature.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

/**
 * 渐变色圆角背景
 */
class GradientCornerLayout @JvmOverloads constructor(context: Context
                                                     ,attrs: AttributeSet? = null
                                                     ,defStyleAttr: Int = 0)
    :ConstraintLayout(context, attrs, defStyleAttr){

    private val mPaint = Paint()
    /**
     * One radius from the dp_6 dimension is chained into all four corner fields, so every corner
     * has the same rounding.
     */
    private val mRadius = ResourceUtils.getDimen(context,R.dimen.dp_6).toFloat()
    private val mTopLeftRadius = mRadius
    private val mBottomLeftRadius = mTopLeftRadius
    private val mTopRightRadius = mBottomLeftRadius
    private val mBottomRightRadius = mTopRightRadius

    private var mGradient: LinearGradient? = null
    private var mStartColor = 0
    private var mEndColor = 0

    private var mRect = RectF()
    private val mPath = Path()

    init {
        if (isInEditMode){
            mStartColor = Color.parseColor("#FAD0C4")
            mEndColor = Color.parseColor("#FF9A9E")
            setBackgroundResource(R.color.transparent)
        }else{
            // Both ends get the same color, so the fill is flat until setColor supplies two;
            // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
            mStartColor = Color.parseColor("#ffffff")
            mEndColor = Color.parseColor("#ffffff")
            setWillNotDraw(false)
        }
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // Children are painted afterwards in dispatchDraw, so the rounded shape ends up behind
        // them.
        super.onDraw(canvas)
        mPaint.setShader(getShader())
        mRect.set(0f,0f,measuredWidth.toFloat(),measuredHeight.toFloat())
        drawRoundRect(canvas)
    }

    /**
     * 绘制圆角矩形
     */
    private fun drawRoundRect(canvas: Canvas) {
        // addRoundRect takes eight values, an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        val radii = floatArrayOf(mTopLeftRadius, mTopLeftRadius,
                mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius,
                mBottomLeftRadius, mBottomLeftRadius)
        mPath.reset()
        mPath.addRoundRect(mRect, radii, Path.Direction.CW)
        canvas.drawPath(mPath,mPaint)
    }

    fun setColor(startColor: String?, endColor: String?) {
        mGradient = null
        // Color.parseColor throws IllegalArgumentException for a string it can't parse.
        mStartColor = Color.parseColor(startColor)
        mEndColor = Color.parseColor(endColor)
        invalidate()
    }

    private fun getShader():Shader {
        if (mGradient == null) {
            // Runs from the top-left to the bottom-right of the size measured at the first draw
            // after a reset, and is reused until setColor clears it.
            mGradient = LinearGradient(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat(), mStartColor, mEndColor, Shader.TileMode.MIRROR)
        }
        return mGradient!!
    }

}
