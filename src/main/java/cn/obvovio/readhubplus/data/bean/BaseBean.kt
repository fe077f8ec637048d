/*
 * Abstract base for news-style items: it holds the id, title, summary and per-item display flags,
 * and leaves the publish time, cursor and countdown text to subclasses. safeTitle and safeSummary
 * trim the raw text and pass it through StringUtils.ToDBC, so null input goes in as null.
 */
package cn.obvovio.readhubplus.data.bean

import cn.obvovio.readhubplus.utils.StringUtils

abstract class BaseBean {
    abstract fun getPublishLong(): Long
    abstract fun getLastCursor(): String
    var uid: Long = 0
    var id: String? = null
    var title: String? = null
    var summary: String? = null

    val safeTitle: String
        get() = StringUtils.ToDBC(title?.trim())
    open val safeSummary: String?
        get() = StringUtils.ToDBC(summary?.trim())

    var isLastPosition: Boolean = false // 是否是上次读到的位置
    var isAlreadyRead: Boolean = false // 是否已读
    var shouldShowLastPosition: Boolean = false // 是否要显示上次读到的位置
    var isTextExpand: Boolean = false // 摘要文本是否展开
    abstract fun getPublishTimeCountDown(): String?

    var isCollection: Boolean = false // 是否收藏


}
