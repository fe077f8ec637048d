/*
 * Starts a decelerating rotation of a view between 0° and 90°, 200 ms by default, and returns the
 * running animator so callers can add listeners or cancel it.
 */
package cn.obvovio.readhubplus.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

object RotateAnimator {
    /**
     * Animates from an absolute 0°, so a view that is already turned snaps to 0 first; rotateBack
     * likewise always starts from 90°.
     */
    fun rotateForward(target: View, durationMs: Long = 200): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 90f)
        animator.duration = durationMs
        animator.interpolator = DecelerateInterpolator()
        animator.start()
        return animator
    }

    fun rotateBack(target: View, durationMs: Long = 200): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "rotation", 90f, 0f)
        animator.duration = durationMs
        animator.interpolator = DecelerateInterpolator()
        animator.start()
        return animator
    }
}
