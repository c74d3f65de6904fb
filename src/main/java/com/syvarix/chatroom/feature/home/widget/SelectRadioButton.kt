/*
 * A radio button that draws its own label centered and, while checked, a stroked rounded-rectangle
 * border just inside its edges. onDraw does not call super.onDraw, so this custom drawing replaces
 * the standard button rendering. The listener set in initView invalidates on every check change,
 * so onDraw runs again and picks the border and text color from isChecked. The border bounds come
 * from the size cached in onMeasure, while text placement uses the current measured size. One
 * Paint is shared: onDraw sets its color and stroke style, then drawText switches it to fill.
 */
package com.syvarix.chatroom.feature.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatRadioButton
import android.util.AttributeSet

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

// 选中时绘制圆角边框的 RadioButton 控件
class SelectRadioButton : AppCompatRadioButton {
    /**
     * Fallback sizes in pixels, used only when an EXACTLY width pass measures zero.
     */
    companion object {
        private const val defaultWidth = 300
        private const val defaultHeight = 600
    }

    private var mPaint: Paint = Paint()

    private val mPath: Path = Path()

    private var mNormalColor: Int = 0

    private var mCheckedColor: Int = 0

    /**
     * Assigned only in onMeasure under an EXACTLY width spec, and kept once nonzero.
     */
    private var mMeasureWidth: Int = 0

    private var mMeasureHeight: Int = 0

    /**
     * Corner radii in pixels; drawRoundRect uses each value for both the x and y radius of its
     * corner.
     */
    private var mTopLeftRadius: Float = 10f

    private var mBottomLeftRadius: Float = 10f

    private var mTopRightRadius: Float = 10f

    private var mBottomRightRadius: Float = 10f

    private var mBottomDividerVisibility: Boolean = false

    private var mRect: RectF = RectF()

    /**
     * Together with the 1f top and the size-minus-1 right and bottom, this insets the border by 1
     * px on each side.
     */
    private var mRectStartX = 1f

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mNormalColor = resources.getColor(R.color.color_999999)
        mPaint.style = Paint.Style.STROKE
        mPaint.textSize = ResourceUtils.getDimen(R.dimen.sp_14).toFloat()
        mPaint.strokeWidth = ResourceUtils.getDimen(context, R.dimen.dp_1).toFloat()
        isClickable = true
        mPaint.isAntiAlias = true
        // 选中状态改变时触发重绘
        setOnCheckedChangeListener { _, _ -> invalidate() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // EXACTLY 模式下缓存首次测量到的宽高，没有则取默认值
            if (mMeasureWidth == 0) {
                // For example, an exact spec that measures 0 wide caches 300 here.
                mMeasureWidth = if (measuredWidth > 0) measuredWidth else defaultWidth
            }
            if (mMeasureHeight == 0) {
                mMeasureHeight = if (measuredHeight > 0) measuredHeight else defaultHeight
            }
            setMeasuredDimension(mMeasureWidth, mMeasureHeight)
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 绘制空心圆角矩形
        if (isChecked) {
            mPaint.style = Paint.Style.STROKE
            mPaint.color = if (mCheckedColor != 0) mCheckedColor else ResourceUtils.getColor(R.color.color_enable)
            // For example, with a cached size of 200x80 the border rect is (1, 1, 199, 79).
            mRect.set(mRectStartX, 1f, (mMeasureWidth - 1).toFloat(), (mMeasureHeight - 1).toFloat())
            drawRoundRect(canvas)
        } else {
            // When unchecked, no border is drawn and only the text color changes.
            mPaint.color = ResourceUtils.getColor(R.color.color_333333)
        }

        // 绘制文字
        val textLen = mPaint.measureText(text.toString())
        // Centers the text horizontally. For example, a width of 200 and a text width of 60 give x
        // = 70.
        drawText(canvas, measuredWidth / 2 - textLen / 2)
    }

    private fun drawText(canvas: Canvas, textX: Float) {
        mPaint.style = Paint.Style.FILL
        val fontMetrics = mPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom

        canvas.drawText(
                text.toString(),  // 绘制的文字内容
                textX,                                   // 文字所在的x坐标
                (measuredHeight / 2 - (top / 2 + bottom / 2)).toInt().toFloat(), // 文字所在的y坐标
                mPaint)
    }

    private fun drawRoundRect(canvas: Canvas) {
        mPath.reset()
        // Radii go in x,y pairs, ordered top-left, top-right, bottom-right, bottom-left.
        mPath.addRoundRect(mRect, floatArrayOf(mTopLeftRadius, mTopLeftRadius,
                mTopRightRadius, mTopRightRadius, mBottomRightRadius, mBottomRightRadius,
                mBottomLeftRadius, mBottomLeftRadius), Path.Direction.CW)
        canvas.drawPath(mPath, mPaint)
    }

    /**
     * Takes a color resource id and resolves it now. If the id resolves to 0, onDraw falls back to
     * color_enable. No invalidate is called, so the change shows on the next draw.
     */
    fun setCheckedColor(checkedColor: Int): SelectRadioButton {
        mCheckedColor = ResourceUtils.getColor(checkedColor)
        return this
    }
}
