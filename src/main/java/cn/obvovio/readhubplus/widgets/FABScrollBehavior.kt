/*
 * Hides a coordinated child by shrinking and fading it when nested content scrolls down, and shows
 * it again when the content scrolls up. Only vertical nested scrolls are followed. The animating
 * flag, set and cleared by AnimationListener, stops a new animation from starting while one is
 * running. The shown flag changes when an animation starts, so each direction fires once until the
 * other direction is triggered.
 */
package cn.obvovio.readhubplus.widgets

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View

class FABScrollBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {
    private var hideThreshold = 0.0f
    private var animating = false
    private val interpolator = FastOutSlowInInterpolator()
    private var shown = true

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // This is recorded once, at the first scroll start while the child is visible, as the
        // distance from the child's top to the bottom of the coordinator.
        if (child.visibility == View.VISIBLE && hideThreshold == 0f) hideThreshold = (coordinatorLayout.height - child.y)
        // Only vertical nested scrolls are followed.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // There is a 10 px dead zone per pre-scroll step. For example, dy = 5 does nothing, dy =
        // 12 hides the child, and only dy below -10 shows it again.
        if (dy >= 10 && !animating && shown) {
            hide(child, object : AnimationListener() {
                override fun onAnimationStart(view: View) {
                    super.onAnimationStart(view)
                    shown = false
                }
            })
        } else if (dy < -10 && !animating && !shown) {
            show(child, object : AnimationListener() {
                override fun onAnimationStart(view: View) {
                    super.onAnimationStart(view)
                    shown = true
                }
            })
        }
    }

    /**
     * This is an inner class so it can write the behavior's animating flag; each caller adds its
     * own update of shown on start.
     */
    open inner class AnimationListener : ViewPropertyAnimatorListener {
        override fun onAnimationStart(view: View) {
            animating = true
        }

        override fun onAnimationEnd(view: View) {
            animating = false
        }

        override fun onAnimationCancel(view: View) {
            animating = false
        }
    }

    fun show(view: View, listener: ViewPropertyAnimatorListener) {
        // The view is made visible before it animates back to full scale and opacity.
        view.visibility = View.VISIBLE
        ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200).setListener(listener).setInterpolator(interpolator).start()
    }

    fun hide(view: View, listener: ViewPropertyAnimatorListener) {
        // The view keeps its visibility and is only scaled and faded to zero over 200 ms.
        ViewCompat.animate(view).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).setInterpolator(interpolator).setListener(listener).start()
    }
}
