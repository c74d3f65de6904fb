/*
 * Draws a horizontal progress track of four circular nodes joined by thin bars, with a fixed label
 * under each node. onMeasure derives the radius, the circle row and the bar length from the view
 * size. onDraw then lays out the node centres with countNodePositions before it paints the bars
 * and the nodes. updateOrderStatus maps a status code to a current node through setCurrentNode, or
 * hides the view. isSearched, shared by both draw passes, decides which nodes and bars use the
 * selected colours.
 */
package com.syvarix.chatroom.feature.order.widget.orderstatus

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

class OrderStatusView : View, IOrderStatusView {

    private lateinit var mPaint: Paint
    /**
     * Vertical centre shared by every node and bar; onMeasure sets it to 1.5 radii, so the label
     * baseline at 4 radii still fits inside the 6-radius height.
     */
    private var mCircleY: Float = 0.toFloat()
    //node
    override var mRadius: Float = 0.toFloat()
    /**
     * Fixed at four, matching the four labels and the size of mNodePositions; drawNodes and
     * drawDividers both loop over this count.
     */
    private val mMaxNodeCount = 4
    /**
     * One [x, y] pair per node, filled by countNodePositions; it stays null when initView returns
     * early in edit mode, and onDraw checks for that.
     */
    private var mNodePositions: Array<FloatArray>? = null
    private var mOrderStatus: Int = 0

    private lateinit var mDividerRect: Rect
    private var mNodeDividerLength: Float = 0.toFloat()
    private var mDividerLineHeight: Float = 0.toFloat()

    /**
     * setEnabled replaces these four colours; the draw passes read the selected and unselected
     * values separately.
     */
    private var mSelectedColor = ResourceUtils.getColor(context, R.color.color_enable)
    private var mUnSelectedColor = ResourceUtils.getColor(context, R.color.color_enable)
    private var mSelectedTextColor = ResourceUtils.getColor(context, R.color.color_333333)
    private var mUnSelectedTextColor = ResourceUtils.getColor(context, R.color.color_333333)

    private val mStatusText = ArrayList<String>()

    /**
     * 1-based number of the current node; nodes numbered below it count as reached.
     */
    override var searchedNodePosition = 1

    private var mMeasuredWidth: Int = 0
    private var mMeasuredHeight: Int = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    override fun getDrawingNextCircleX(): Float {
        // Takes half the first label's width or the radius, whichever is larger, so neither the
        // first circle nor its centred label runs past the left edge. The empty-list check returns
        // 0 in edit mode, where mPaint is never set.
        return if (mStatusText.size == 0) 0f else Math.max(mPaint.measureText(getFixedText(0)) / 2, mRadius)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)

        mMeasuredWidth = measuredWidth
        mMeasuredHeight = measuredHeight

        // The radius is derived only while it is still zero, so a value assigned through mRadius
        // beforehand is kept. Example: a measured height of 60 gives radius 10 and circle centre y
        // 15.
        if (0f == mRadius) {
            mRadius = mMeasuredHeight / 6f
            mCircleY = mRadius * 1.5f
        }

        // Must run after the radius is known, because the bar length subtracts the node diameters.
        countDividerLength(0)
    }

    override fun initView(context: Context, attrs: AttributeSet?) {
        // Skips all setup in the layout editor preview, so mPaint and mDividerRect stay
        // uninitialised there.
        if (isInEditMode) {
            return
        }
        mPaint = Paint()
        mDividerRect = Rect()
        mPaint.isAntiAlias = true
        mPaint.textSize = ResourceUtils.getDimen(R.dimen.sp_10).toFloat()

        mNodePositions = Array(mMaxNodeCount) { FloatArray(2) }

        mStatusText.add("待陪陪接单")
        mStatusText.add("待陪陪开始")
        mStatusText.add("进行中")
        mStatusText.add("已完成")

        mDividerLineHeight = context.resources.getDimension(R.dimen.dp_1)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Positions are recomputed on every draw, so they follow the latest measured width and bar
        // length.
        if (mNodePositions != null) {
            countNodePositions()
            drawDividers(canvas)
            drawNodes(canvas)
        }
    }

    /**
     * count node position
     */
    override fun countNodePositions() {

        /**
         * 2 * r + Y(nodeDivider)
         */
        val nodePositions = mNodePositions
        var cx = getDrawingNextCircleX()  //draw start position


        var i = 0
        // Stops once a centre would start at or beyond the measured width, and nodes not reached
        // keep their earlier coordinates. With width 400, radius 10, first x 25 and bar length
        // about 98.3, the centres land at 25, 133.3, 241.7 and 350.
        while (cx < mMeasuredWidth && i < mMaxNodeCount) {
            nodePositions!![i][0] = cx
            nodePositions[i][1] = mCircleY

            cx = getDrawingNextCircleX(cx)  //draw next position

            i++
        }
    }

    /**
     * 点                                         终点
     * O     -------------------------------------O
     *
     *         countDividerLength-->
     */
    override fun drawDividers(canvas: Canvas) {
        val y = mCircleY
        mPaint.style = Paint.Style.FILL
        // Three bars join four nodes; bar i joins node i and node i + 1 and takes the selected
        // colour when node i + 1 is reached.
        val dividerNeedDrawCount = mMaxNodeCount - 1
        val nodePositions = mNodePositions

        for (i in 0 until dividerNeedDrawCount) {
            val nodePosition = i + 1
            if (isSearched(nodePosition)) {
                mPaint.color = mSelectedColor
            } else {
                mPaint.color = mUnSelectedColor
            }
            mDividerRect.left = (nodePositions!![i][0] + mRadius).toInt()
            // Bars run between circle edges, and the +1 widens the right end to cover the pixel
            // lost when truncating to Int.
            mDividerRect.right = (nodePositions!![i + 1][0] - mRadius).toInt() + 1
            mDividerRect.top = (y - mDividerLineHeight / 2).toInt()
            mDividerRect.bottom = (y + mDividerLineHeight / 2).toInt()
            canvas.drawRect(mDividerRect, mPaint)
        }
    }

    override fun drawNodes(canvas: Canvas) {

        // Node numbers run from 1 to 4 to match searchedNodePosition, while index addresses the
        // 0-based arrays.
        for (i in 1..mMaxNodeCount) {
            val index = i - 1

            val x = mNodePositions!![index][0]
            val y = mNodePositions!![index][1]

            // Reached nodes are filled, and the label is drawn first with the same fill style.
            if (isSearched(i)) {
                mPaint.style = Paint.Style.FILL
                mPaint.color = mSelectedTextColor
                drawText(canvas, index, x, y)

                mPaint.color = mSelectedColor
                canvas.drawCircle(x, y, mRadius, mPaint)
            } else {
                mPaint.style = Paint.Style.FILL
                mPaint.color = mUnSelectedTextColor
                drawText(canvas, index, x, y)

                // Unreached nodes get an outline one dp wide.
                mPaint.style = Paint.Style.STROKE

                mPaint.color = mUnSelectedColor
                mPaint.strokeWidth = ResourceUtils.getDimen(context, R.dimen.dp_1).toFloat()
                canvas.drawCircle(x, y, mRadius, mPaint)

                // The current node is outlined like an unreached one but also gets a half-radius
                // filled dot. With current node 3, nodes 1 and 2 are filled, node 3 is a ring with
                // a dot and node 4 is a plain ring.
                if (i == searchedNodePosition) {
                    drawSmallCircle(canvas, x, y)//small circle in center
                }
            }
        }
    }

    /**
     * small circle in center
     */
    override fun drawSmallCircle(canvas: Canvas, circleX: Float, circleY: Float) {
        mPaint.style = Paint.Style.FILL
        mPaint.color = mSelectedTextColor

        mPaint.color = mSelectedColor
        canvas.drawCircle(circleX, circleY, mRadius / 2, mPaint)
    }

    override fun drawText(canvas: Canvas, position: Int, circleX: Float, circleY: Float) {
        val stringContent = getFixedText(position)
        val measureTextWidth = mPaint.measureText(stringContent)

        val textX = circleX - measureTextWidth / 2
        // The label is centred under the circle with its baseline 2.5 radii below the centre;
        // radius 10 and centre y 15 give a baseline of 40.
        val textY = circleY + mRadius * 2 + mRadius / 2

        canvas.drawText(stringContent, textX, textY, mPaint)

    }

    override fun getDrawingNextCircleX(cx: Float): Float {
        // The next centre lies one bar length plus a full diameter past the previous centre, which
        // leaves exactly one bar between circle edges.
        return cx + mNodeDividerLength + 2 * mRadius
    }

    override fun isSearched(drawingY: Float): Boolean {
        return false
    }

    /**
     * @param drawingPoint node number, 1~4
     * @return whether the node lies before the searched node, or the order is already finished
     */
    override fun isSearched(drawingPoint: Int): Boolean {
        // Status codes 10 and 11 mark every node and bar as reached, whatever the current node is.
        return drawingPoint < searchedNodePosition || mOrderStatus == 10 || mOrderStatus == 11
    }

    /**
     *
     * @param currentNode 1~4
     */
    override fun setCurrentNode(currentNode: Int) {
        visibility = View.VISIBLE
        // Showing the view here undoes an earlier GONE set by updateOrderStatus.
        searchedNodePosition = currentNode
    }

    /**
     * (mMeasuredWidth - first circle x - 2 * mRadius * mMaxNodeCount) / (mMaxNodeCount - 1) + extraLength
     */
    override fun countDividerLength(extraLength: Int) {
        // Worked example: width 400, first centre 25 and radius 10 give (400 - 25 - 80) / 3 ≈
        // 98.3. Only onMeasure calls this, with extraLength 0.
        mNodeDividerLength = (mMeasuredWidth - getDrawingNextCircleX() - 2 * mRadius * mMaxNodeCount) / (mMaxNodeCount - 1) + extraLength
    }

    override fun updateOrderStatus(orderStatus: Int) {

        // Repeating the same code does nothing; because mOrderStatus starts at 0, a first call
        // with 0 is also ignored.
        if (mOrderStatus != orderStatus) {
            mOrderStatus = orderStatus
            when (orderStatus) {
                // These codes hide the view; codes that match no branch are still stored but leave
                // the node and the visibility unchanged.
                1, 3, 4, 5, 6, 7, 13, 14 -> visibility = View.GONE
                2 -> setCurrentNode(1)
                8 -> setCurrentNode(2)
                9 -> setCurrentNode(3)
                10, 11 -> setCurrentNode(4)
                else -> {
                }
            }

            // Requests a new measure pass, which recomputes the bar length before the track is
            // laid out again.
            requestLayout()
        }
    }

    /**
     * Throws for positions outside the four labels added in initView.
     */
    private fun getFixedText(position: Int) = mStatusText[position]

    /**
     * 设置是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            mSelectedColor = ResourceUtils.getColor(context, R.color.color_enable)
            mUnSelectedColor = ResourceUtils.getColor(context, R.color.color_enable)
            mSelectedTextColor = ResourceUtils.getColor(context, R.color.color_333333)
            mUnSelectedTextColor = ResourceUtils.getColor(context, R.color.color_333333)

        } else {
            mSelectedColor = ResourceUtils.getColor(context, R.color.color_999999)
            mUnSelectedColor = ResourceUtils.getColor(context, R.color.color_999999)
            mSelectedTextColor = ResourceUtils.getColor(context, R.color.color_999999)
            mUnSelectedTextColor = ResourceUtils.getColor(context, R.color.color_999999)
        }
    }

    override fun setMaxNodeCount(maxNodeCount: Int) {

    }
}
