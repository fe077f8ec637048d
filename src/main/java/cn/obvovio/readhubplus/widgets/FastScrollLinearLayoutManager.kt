/*
 * Replaces LinearLayoutManager's smooth scroll with a scroller whose speed per pixel stays the
 * same on any screen density. It also caps the distance used to work out the scroll time, so long
 * jumps finish in a bounded time.
 */
package cn.obvovio.readhubplus.widgets

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class FastScrollLinearLayoutManager(private val context: Context) : LinearLayoutManager(context) {
    /**
     * This holds 0.03 multiplied by the display density, set by updateSpeedFactor.
     */
    private var speedFactor = 0.03f

    init {
        updateSpeedFactor()
    }

    inner class FastSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@FastScrollLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // The density multiplied in by updateSpeedFactor cancels out here. For example, at
            // density 3, speedFactor is 0.09, and 0.09 / 3 gives 0.03 ms per pixel.
            return speedFactor / displayMetrics.density
        }

        // caps the distance used for the scroll duration at 6000
        override fun calculateTimeForScrolling(dx: Int): Int {
            // With 0.03 ms per pixel, any scroll longer than 6000 px is timed like a 6000 px one,
            // which is about 180 ms.
            return super.calculateTimeForScrolling(if (dx > 6000) 6000 else dx)
        }
    }

    /**
     * This is called from init; call it again if the display density changes.
     */
    fun updateSpeedFactor() {
        val displayMetrics = context.getResources().displayMetrics
        speedFactor = 0.03f * displayMetrics.density
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller is used for each request, aimed at the requested adapter position.
        val linearSmoothScroller = FastSmoothScroller(recyclerView.getContext())
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
