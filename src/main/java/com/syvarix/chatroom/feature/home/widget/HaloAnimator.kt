/*
 * Drives one shared, endlessly repeating halo pulse for whichever HomeHaloLayout was last passed
 * to playAnimation. The animator counts from 0 to padding over two seconds and, in the first half
 * of each cycle, grows that layout's circle radius while fading its paint. Pause, resume and
 * release let callers hold it, restart it or drop it. isFloatChatRoomShowing blocks both playing
 * and resuming.
 */
package com.syvarix.chatroom.feature.home.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

import com.britetix.androidlib.util.ActivityManager
import com.britetix.androidlib.util.ScreenUtils

object HaloAnimator{
    private var valueAnimator:ValueAnimator? = null
    var isFloatChatRoomShowing = false
    private var homeHaloLayout:HomeHaloLayout? = null
    /**
     * HomeHaloLayout also uses this as its padding on every side, which is the room the halo grows
     * into.
     */
    val padding = ScreenUtils.dp2px(20f)
    private var start = 0


    fun pauseAnimation(){
        valueAnimator?.run {
            if (this.isPaused) return
            this.pause()
        }
    }

    fun resumeAnimation(){
        if (isFloatChatRoomShowing) return
        homeHaloLayout?.run {
            playAnimation(this)
        }
    }

    fun releaseAnimation(){
        valueAnimator?.cancel()
        valueAnimator = null
        homeHaloLayout = null
    }

    fun playAnimation(homeHaloLayout: HomeHaloLayout) {
        if (isFloatChatRoomShowing) return
        //关闭上一个动画
        HaloAnimator.homeHaloLayout?.mPaint?.alpha = 0

        HaloAnimator.homeHaloLayout = homeHaloLayout

        if (valueAnimator == null){
            // Computed only when the animator is built, from the first layout's width: half its
            // content width, so the circle starts at the content edge.
            start = (homeHaloLayout.measuredWidth - padding * 2)/2
            valueAnimator = ObjectAnimator.ofInt(0,padding).setDuration(2000)
            valueAnimator?.run {
                repeatCount = -1
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    if (ActivityManager.getInstance().isAppRunning()) {
                        ((it.animatedValue as Int).toDouble() / (padding.toDouble() * 1.0)).apply {
                            // Only the first half of a cycle draws. With padding 60 and value 15,
                            // the fraction is 0.25, alpha is 127, the paint alpha becomes 128 and
                            // the radius is start + 30. Past 0.5 nothing updates, leaving a pause
                            // before the next pulse.
                            if (this <= 0.5) {
                                val alpha = (255 * (2 * this)).toInt()
                                HaloAnimator.homeHaloLayout?.run {
                                    radius = start + ((it.animatedValue as Int)) * 2
                                }
                                HaloAnimator.homeHaloLayout?.mPaint?.alpha = 255-alpha
                                HaloAnimator.homeHaloLayout?.invalidate()
                            }
                        }
                    }else{
                        //应用未运行时，释放动画
                        releaseAnimation()
                    }
                }
                startDelay = 1500
                start()
            }

        }

        if (valueAnimator != null){
            valueAnimator?.apply {
                // A paused animator restarts from zero through cancel then start, which applies
                // the 1500 ms start delay again.
                if (this.isPaused){
                    cancel()
                    start()
                }
            }
        }

    }

}
