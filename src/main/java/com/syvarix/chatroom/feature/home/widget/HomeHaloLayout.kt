/*
 * Hosts a white circle behind its children that HaloAnimator grows and fades. While attached, the
 * layout listens on the event bus. A PLAY_HALO_ANIMATION event whose Int data matches the position
 * set by bindPosition hands this layout to HaloAnimator, which then writes radius and the paint
 * alpha and calls invalidate.
 */
package com.syvarix.chatroom.feature.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeHaloLayout @JvmOverloads constructor(context:Context
                                               ,attrs:AttributeSet? = null
                                               , defStyle:Int = 0): ConstraintLayout(context,attrs,defStyle){

    var cx = 0
    var cy = 0
    var radius = 0

    val mPaint:Paint

    var position = 0

    init {
        // Padding on every side leaves room for the circle to grow past the children.
        setPadding(HaloAnimator.padding,HaloAnimator.padding,HaloAnimator.padding,HaloAnimator.padding)
        setWillNotDraw(false)
        mPaint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusManager.register(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Both centre coordinates come from the measured width.
        cy = measuredWidth / 2
        cx = cy
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius.toFloat(),mPaint)

    }

    fun bindPosition(position:Int){
        this.position = position
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when(event.name){
            "PLAY_HALO_ANIMATION"->{

                // A payload that is not an Int throws ClassCastException here.
                val pos = event.data as Int

                if (position == pos){
                    HaloAnimator.playAnimation(this)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here balances the register in onAttachedToWindow, so a detached layout
        // receives no more events.
        EventBusManager.unRegister(this)

    }

}
