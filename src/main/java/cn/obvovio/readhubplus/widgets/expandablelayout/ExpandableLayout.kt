package cn.obvovio.readhubplus.widgets.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shows its content when expanded and hides it when collapsed, at once or by growing and
 * shrinking its height. It starts collapsed.
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var expanded = false
    private var fraction = 0f // shown part of the content's height
    private var animator: ValueAnimator? = null

    init {
        visibility = GONE
    }

    fun isExpanded() = expanded

    fun setExpanded(expanded: Boolean, animate: Boolean = false) {
        this.expanded = expanded
        animator?.cancel()
        val target = if (expanded) 1f else 0f
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target).apply {
                duration = 300
                addUpdateListener { setFraction(it.animatedValue as Float) }
                start()
            }
        } else {
            setFraction(target)
        }
    }

    fun expand(animate: Boolean = true) = setExpanded(true, animate)

    fun collapse(animate: Boolean = true) = setExpanded(false, animate)

    fun toggle(animate: Boolean = true) = setExpanded(!expanded, animate)

    private fun setFraction(fraction: Float) {
        this.fraction = fraction
        visibility = if (fraction == 0f) GONE else VISIBLE
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * fraction))
    }
}
