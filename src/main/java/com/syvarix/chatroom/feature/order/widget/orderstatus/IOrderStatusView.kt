/*
 * Declares the contract for a node-based order progress view: sizing steps (countDividerLength,
 * countNodePositions), draw steps for bars, nodes, labels and dots, and status input that picks
 * the current node.
 */
package com.syvarix.chatroom.feature.order.widget.orderstatus

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

interface IOrderStatusView {

    fun initView(context: Context, attrs: AttributeSet?)

    fun drawNodes(canvas: Canvas)

    /**
     * 点                                         终点
     * O     -------------------------------------O
     *
     *         countDividerLength-->
     */
    fun drawDividers(canvas: Canvas)

    fun countNodePositions()

    /**
     * Takes a raw order status code and turns it into a current node or a visibility change.
     */
    fun updateOrderStatus(orderStatus: Int)

    fun setCurrentNode(currentNode: Int)

    fun setMaxNodeCount(maxNodeCount: Int)

    /**
     * x of the first circle
     */
    fun getDrawingNextCircleX(): Float

    /**
     * draw next circle distance from last point's x
     */
    fun getDrawingNextCircleX(cx: Float): Float

    fun drawText(canvas: Canvas, position: Int, circleX: Float, circleY: Float)

    fun drawSmallCircle(canvas: Canvas, circleX: Float, circleY: Float)

    /**
     * Tells whether a node, numbered from 1, counts as reached and is painted in the selected
     * colours.
     */
    fun isSearched(drawingPoint: Int): Boolean

    fun isSearched(drawingY: Float): Boolean

    fun countDividerLength(extraLength: Int)

    val searchedNodePosition: Int

    var mRadius: Float
}
