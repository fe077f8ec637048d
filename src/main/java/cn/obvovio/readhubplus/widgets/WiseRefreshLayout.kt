/*
 * Lets a swipe-to-refresh layout pass mostly horizontal drags to its children. While tracking one
 * gesture, ACTION_DOWN records the start point, and each move compares the horizontal and vertical
 * travel from that point against the system touch slop. Once a drag is judged horizontal, the rest
 * of that gesture is never intercepted; in every other case, the base class decides as usual.
 */
package cn.obvovio.readhubplus.widgets

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class WiseRefreshLayout(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop: Int
    private var isHorizontalDrag: Boolean = false
    private var downY = 0f
    private var downX = 0f

    init {
        val configuration = ViewConfiguration.get(context)
        // The touch slop is scaled for this display and read once, when the layout is constructed.
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
                // The flag is reset at each gesture start so an earlier horizontal drag does not
                // affect the new one.
                isHorizontalDrag = false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isHorizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                // This skips the base class for the rest of the gesture, until ACTION_UP,
                // ACTION_CANCEL or the next ACTION_DOWN.
                if (isHorizontalDrag) return false
                val currentY = ev.y
                val xDiff = Math.abs(ev.x - downX)
                val yDiff = Math.abs(currentY - downY)
                // a mostly horizontal drag is left to the child views
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isHorizontalDrag = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
