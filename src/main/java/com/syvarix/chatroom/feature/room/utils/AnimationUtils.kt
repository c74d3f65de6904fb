/*
 * Drives a gift effect in which each source view falls, widens briefly, flies to a matching target
 * view and shrinks away, or only falls and then hides. startNormalGiftAnimation staggers one
 * runnable per source view on the grid's message queue. Each runnable hands its pair to
 * startFallGiftView, which chains the later stages through animator end callbacks and postDelayed.
 * Unless fillAfter is set, the scale helpers run a forward animation and then an automatic
 * reverse. Every chain ends by resetting the view's scale and translation, setting it GONE and
 * calling setRunning(false) on the GiftHandler singleton.
 */
package com.syvarix.chatroom.feature.room.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler

object AnimationUtils {
    /**
     * Posts one runnable per source view at j * interval ms. Each startView entry must be an
     * ImageView, and in full mode endView needs at least as many entries as startView. The hold
     * delay interval * (size - j) cancels out the stagger: with three views and interval 100, view
     * j finishes its 800 ms fall and 200 ms widening at j*100 + 1000, then waits (3 - j)*100, so
     * all three throws begin together at 1300 ms.
     */
    fun startNormalGiftAnimation(
        activity: Activity,
        mGridView: ViewGroup,
        startView: List<View>,
        endView: List<View>,
        giftCoverPath: String,
        interval: Long,
        onlyFallAnimation: Boolean,
    ) {
        for (j in startView.indices) {
            mGridView.postDelayed({
                // Every runnable reloads the cover into all source views, not only view j, and
                // skips each load once the activity is destroyed.
                for (i in startView.indices) {
                    if (!activity.isDestroyed) {
                        ImageLoadUtils.getInstance().load(startView[i] as ImageView, giftCoverPath)
                    }
                }

                if (!activity.isDestroyed) {
                    // Start and end are the same view here, and the hide waits interval * 9 after
                    // landing, so the hides stay staggered by interval.
                    if (onlyFallAnimation) { // 仅下落动画
                        startFallGiftView(
                            mGridView,
                            startView[j],
                            startView[j],
                            interval * 9,
                            onlyFallAnimation
                        )
                    } else { // 完整动画
                        startFallGiftView(
                            mGridView,
                            startView[j],
                            endView[j],
                            interval * (endView.size - j),
                            onlyFallAnimation
                        )
                    }
                }
            }, j * interval)
        }
    }

    /**
     * 下落动画, 消失动画
     */
    fun startFallGiftView(
        parentView: ViewGroup,
        startView: View,
        endView: View,
        delayMillis: Long,
        onlyFallAnimation: Boolean,
    ) {
        // The fall distance is the parent's window Y plus half its measured height, read when this
        // is called; a parent not yet measured adds nothing for its height.
        val location = IntArray(2)
        parentView.getLocationInWindow(location)
        val locationY = location[1]
        val translationY = ObjectAnimator.ofFloat(
            startView, "translationY",
            0f,
            locationY + parentView.measuredHeight / 2f
        )
        translationY.duration = 800
        translationY.interpolator = AccelerateDecelerateInterpolator()
        translationY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The view becomes visible only when the fall begins, so it can stay hidden during
                // any wait before that.
                startView.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // In fall-only mode the view is reset and hidden delayMillis after landing, and no
                // other stage runs.
                if (onlyFallAnimation) { // 仅下落动画
                    startView.postDelayed({
                        startView.scaleX = 1f
                        startView.scaleY = 1f
                        startView.translationX = 0f
                        startView.translationY = 0f
                        startView.visibility = View.GONE
                        GiftHandler.getInstance().setRunning(false)
                    }, delayMillis)
                } else {
                    // The widening to 1.3 takes 200 ms. This listener is passed as scaleListener,
                    // so it fires when the widening ends, and the 200 ms narrowing back runs
                    // alongside the delayMillis wait before the throw.
                    startScaleXGiftView(startView, 1f, 1.3f, false, null, object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            startView.postDelayed(
                                {
                                    // 飞向目标动画
                                    startThrowGiftView(startView, endView, object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)
                                            // 消失动画
                                            startScaleGiftView(startView, 1f, 0f, true, object : AnimatorListenerAdapter() {
                                                override fun onAnimationEnd(animation: Animator) {
                                                    super.onAnimationEnd(animation)
                                                    // Scale and translation are reset before hiding, so
                                                    // a later run starts the view from its layout
                                                    // position.
                                                    startView.scaleX = 1f
                                                    startView.scaleY = 1f
                                                    startView.translationX = 0f
                                                    startView.translationY = 0f
                                                    startView.visibility = View.GONE
                                                    GiftHandler.getInstance().setRunning(false)
                                                }
                                            }, null)
                                        }
                                    })
                                }, delayMillis
                            )
                        }
                    })
                }
            }
        })

        translationY.start()
    }

    fun startThrowGiftView(
        startView: View,
        endView: View,
        listener: Animator.AnimatorListener,
    ) {
        // Both positions are window coordinates read at call time, and they include any
        // translation the start view already carries from the fall.
        val startLocation = IntArray(2)
        startView.getLocationInWindow(startLocation)

        val endLocation = IntArray(2)
        endView.getLocationInWindow(endLocation)

        // X moves from 0 to the offset that centres the start view on the end view; the start
        // view's half width uses integer division.
        val translationX = ObjectAnimator.ofFloat(
            startView,
            "translationX",
            0f,
            (endLocation[0] - startLocation[0] + (endView.measuredWidth / 2.0 - startView.measuredWidth / 2)).toFloat()
        )
        // Y starts at the start view's window Y rather than at 0. It ends at the end view's window
        // Y plus the difference of the two half heights, each found by integer division.
        val translationY = ObjectAnimator.ofFloat(
            startView,
            "translationY",
            startLocation[1].toFloat(),
            (startLocation[1] + (endLocation[1] - startLocation[1]) + endView.measuredHeight / 2 - startView.measuredHeight / 2).toFloat()
        )
        translationX.duration = 1000
        translationY.duration = 1000
        // Only the Y animator gets the listener. Both animators last 1000 ms and start together,
        // so its end marks the end of the whole throw.
        translationY.addListener(listener)
        translationX.start()
        translationY.start()
    }

    /**
     * 缩放动画, 非 fillAfter 时再缩放回原大小
     */
    fun startScaleGiftView(scaleView: View, from: Float, end: Float, fillAfter: Boolean, scaleListener: Animator.AnimatorListener?, reverseListener: Animator.AnimatorListener?) {
        // Both axes wait 1000 ms and then run for 300 ms. Listeners go on scaleY only, which works
        // because both axes share the same timing.
        val scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", from, end)
        val scaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", from, end)
        scaleX.startDelay = 1000
        scaleY.startDelay = 1000
        scaleX.duration = 300
        scaleY.duration = 300
        scaleX.interpolator = AccelerateDecelerateInterpolator()
        scaleY.interpolator = AccelerateDecelerateInterpolator()
        if (fillAfter) {
            scaleListener?.let { scaleY.addListener(it) }
        } else {
            // Without fillAfter, only onAnimationEnd is passed on to scaleListener. A 200 ms
            // reverse from end back to from then runs with no start delay and reports to
            // reverseListener.
            scaleY.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    scaleListener?.onAnimationEnd(animation)
                    val scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", end, from)
                    val scaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", end, from)
                    scaleX.duration = 200
                    scaleY.duration = 200
                    scaleX.interpolator = AccelerateDecelerateInterpolator()
                    scaleY.interpolator = AccelerateDecelerateInterpolator()
                    reverseListener?.let { scaleY.addListener(it) }

                    scaleX.start()
                    scaleY.start()
                }
            })
        }

        scaleX.start()
        scaleY.start()
    }


    /**
     * 横向缩放动画, 非 fillAfter 时再缩放回原宽度
     */
    fun startScaleXGiftView(scaleView: View, from: Float, end: Float, fillAfter: Boolean, scaleListener: Animator.AnimatorListener?, reverseListener: Animator.AnimatorListener?) {
        // Follows the pattern of startScaleGiftView for the X axis only, with no start delay. A 1
        // to 1.3 pulse without fillAfter takes 200 ms out and 200 ms back.
        val scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", from, end)
        scaleX.duration = 200
        scaleX.interpolator = AccelerateDecelerateInterpolator()
        if (fillAfter) {
            scaleListener?.let { scaleX.addListener(it) }
        } else {
            scaleX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    scaleListener?.onAnimationEnd(animation)
                    val scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", end, from)
                    scaleX.duration = 200
                    reverseListener?.let { scaleX.addListener(it) }
                    scaleX.start()
                }
            })
        }

        scaleX.start()
    }
}
