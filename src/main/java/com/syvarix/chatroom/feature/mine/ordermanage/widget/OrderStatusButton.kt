/*
 * Draws an order's status string itself, on top of a text view. For a status that can be acted on,
 * it fills a rounded pill and centres white text in it. For any other status it draws plain
 * centred text. updateStatus stores the text, then picks the anchor or user branch, which sets
 * isButton, the two fill colours and the text colour, and then triggers a redraw and a relayout.
 * onTouchEvent flips showShadow on press and release to switch the pill between its normal and
 * pressed colour. onDraw may widen the cached width for long text and ask for a new layout.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.MotionEvent
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R

/**
 * 订单状态按钮
 */
class OrderStatusButton : AppCompatTextView {

    /**
     * 测量宽度
     */
    private var mMeasureWidth = 0
    /**
     * 测量高度
     */
    private var mMeasureHeight = 0


    /**
     * 绘制相关变量
     */
    private val mPaint = Paint()
    /**
     * Reused for each pill; drawRoundRect resets it before adding the shape.
     */
    private val mPath = Path()
    /**
     * Pill bounds, inset 1px from the top, right and bottom edges, with its left edge at
     * mRectStartX.
     */
    private var mRect = RectF()

    /**
     * 代表左上角圆角的半径
     */
    private val mTopLeftRadius = 100f

    /**
     * 代表左下角圆角的半径
     */
    private val mBottomLeftRadius = 100f

    /**
     * 代表右上角圆角的半径
     */
    private val mTopRightRadius = 100f

    /**
     * 代表右下角圆角的半径
     */
    private val mBottomRightRadius = 100f

    /**
     * RectF起始位置x轴坐标
     */
    private var mRectStartX = 1f
    /**
     * 是否显示阴影
     */
    private var showShadow = false

    /**
     * Hex strings parsed in onDraw. Every branch that sets isButton to true also assigns both
     * colours, and onDraw reads them only while isButton is true.
     */
    private lateinit var normalBGColor: String
    private lateinit var pressBGColor: String

    /**
     * Null until updateStatus runs; while null, onDraw adds nothing to the base text view drawing.
     */
    private var mStatusText: String? = null

    private var isAnchor = false

    /**
     * True only for statuses drawn as a pressable pill; when false, touches are not consumed and
     * text is drawn without a fill.
     */
    private var isButton = false

    companion object {

        /**
         * Fallback sizes used by onMeasure only in EXACTLY mode when the base measure came out as
         * zero.
         */
        private const val defaultWidth = 300

        private const val defaultHeight = 600
    }

    constructor(context: Context) : super(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPaint.strokeWidth = 1f

        isClickable = true

        mPaint.isAntiAlias = true
    }

    /**
     * In EXACTLY mode the first measured size is cached and reused on later passes. That lets a
     * width widened by onDraw override the spec. In other modes the base text view's size is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        /* 校验模式 */
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)

        if (modeWidth == MeasureSpec.EXACTLY) {  // 精确值，固定尺寸
            // Filled only while zero, so a width already widened in onDraw is not overwritten by
            // the spec.
            if (mMeasureWidth == 0) {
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
        super.onDraw(canvas)

        if (mStatusText == null) return

        // Fills the cache from the last measure when onMeasure left it empty, as happens in
        // non-EXACTLY modes.
        if (mMeasureWidth == 0) {
            mMeasureWidth = measuredWidth

            mMeasureHeight = measuredHeight
        }

        if (isButton) {
            if (showShadow) {
                mPaint.color = Color.parseColor(pressBGColor)
            } else {
                mPaint.color = Color.parseColor(normalBGColor)
            }
            mPaint.style = Paint.Style.FILL

            // Example: a 200x60 view with mRectStartX 1 gives a rect of (1, 1, 199, 59).
            mRect.set(mRectStartX, 1f, mMeasureWidth.toFloat() - 1, mMeasureHeight.toFloat() - 1)

            drawRoundRect(canvas)

            mPaint.style = Paint.Style.FILL

            mPaint.color = currentTextColor

            mPaint.textSize = this.textSize

            mPaint.textAlign = Paint.Align.CENTER

            // Centre of the pill, not of the view, so a shifted mRectStartX also shifts the text.
            drawText(canvas, currentTextColor, mRect.centerX())
        } else {
            mPaint.style = Paint.Style.FILL

            mPaint.color = currentTextColor

            mPaint.textSize = this.textSize

            mPaint.textAlign = Paint.Align.CENTER

            // Measured with the same size and alignment used to draw, so the comparison matches
            // what would be painted.
            val textWidth = mPaint.measureText(mStatusText)

            // Text wider than the cached width widens the cache and requests a layout instead of
            // drawing this frame. Example: width 100 and text 130 give mRectStartX 30 and
            // mMeasureWidth 131, and the next EXACTLY measure keeps 131.
            if (textWidth > mMeasureWidth) {
                mPath.reset()

                mRectStartX = textWidth - mMeasureWidth

                mMeasureWidth = textWidth.toInt() + 1

                requestLayout()
            } else {
                drawText(canvas, currentTextColor, mMeasureWidth / 2f)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Base handling runs first. The gesture is then left unconsumed when the view is disabled
        // or not a pill.
        super.onTouchEvent(event)

        if (!this.isEnabled || !isButton) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                showShadow = true

                invalidate()
            }
            // Cancel also clears the pressed state, so an aborted gesture doesn't leave the pill
            // in its pressed colour.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                showShadow = false

                invalidate()
            }
        }

        return true
    }

    private fun drawRoundRect(canvas: Canvas) {
        // Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
        // bottom-left.
        val r = floatArrayOf(
            mTopLeftRadius, mTopLeftRadius,
            mTopRightRadius, mTopRightRadius,
            mBottomRightRadius, mBottomRightRadius,
            mBottomLeftRadius, mBottomLeftRadius
        )

        // Clears the previous shape so pills don't pile up in the reused path.
        mPath.reset()

        mPath.addRoundRect(mRect, r, Path.Direction.CW)

        canvas.drawPath(mPath, mPaint)
    }

    private fun drawText(canvas: Canvas, color: Int, x: Float) {
        /* 计算baseline */
        val fontMetrics = mPaint.fontMetrics

        // Offset from the text box's vertical centre down to its baseline. Example: top -40 and
        // bottom 10 give 25 - 10 = 15, so a 60px-high view puts the baseline at 30 + 15 = 45.
        val distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        val baseline = (this.measuredHeight / 2 + distance).toInt()

        // Non-null here, because onDraw returns earlier when mStatusText is null.
        canvas.drawText(mStatusText!!, x, baseline.toFloat(), mPaint)
    }

    /**
     * The text is stored before the colours are chosen. A relayout is requested as well as a
     * redraw, since the text and pill state can change the size.
     */
    fun updateStatus(anchor: Boolean, orderStatus: Int, orderStatusText: String) {
        this.isAnchor = anchor

        this.mStatusText = orderStatusText

        if (this.isAnchor) {
            setAnchorStatus(orderStatus)
        } else {
            setUserStatus(orderStatus)
        }

        invalidate()

        requestLayout()
    }

    private fun setAnchorStatus(orderStatus: Int) {
        // Anchor statuses 2, 8 and 9 become green, blue and red pills with white text. Statuses 1
        // and 3 show a toast and leave isButton, the colours and the text colour unchanged. Any
        // other status draws plain dark text.
        when (orderStatus) {
            1 -> {
                ToastHelper.showToast("陪陪不应该有未支付的订单，请联系后台")
            }
            2 -> {
                isButton = true

                normalBGColor = "#43e078"

                pressBGColor = "#21d03c"

                setTextColor(Color.WHITE)
            }
            8 -> {
                isButton = true

                normalBGColor = "#49baf2"

                pressBGColor = "#2497eb"

                setTextColor(Color.WHITE)
            }
            3 -> {
                ToastHelper.showToast("陪陪不应该有未支付的订单，请联系后台")
            }
            9 -> {
                isButton = true
                normalBGColor = "#f25749"
                pressBGColor = "#eb2b24"
                setTextColor(Color.WHITE)
            }
            else -> {
                isButton = false

                setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
            }
        }
    }

    private fun setUserStatus(orderStatus: Int) {
        // On the user side, 1 and 10 are the only statuses shown as a pill, both in red.
        if (orderStatus == 1 || orderStatus == 10) { //去支付
            isButton = true

            normalBGColor = "#f25749"

            pressBGColor = "#eb2b24"

            setTextColor(Color.WHITE)
        } else {
            isButton = false

            setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
        }
    }
}
