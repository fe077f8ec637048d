package cn.obvovio.readhubplus.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * A text that shows its first [COLLAPSED_LINES] lines while collapsed and all of it when expanded.
 */
class ExpandableTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var expanded = false

    init {
        setExpanded(false)
    }

    fun isExpanded() = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        ellipsize = if (expanded) null else TextUtils.TruncateAt.END
    }

    fun toggle() = setExpanded(!expanded)

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
