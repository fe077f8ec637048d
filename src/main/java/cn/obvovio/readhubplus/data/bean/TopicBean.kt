package cn.obvovio.readhubplus.data.bean

import cn.obvovio.readhubplus.util.DateFormatter

class TopicBean : BaseBean() {
    var createdAt: String? = null
    var updatedAt: String? = null
    var publishDate: String? = null
    var order: String? = null // 分页游标
    var newsCount: Int = 0
    var newsArray: ArrayList<NewsBean>? = null
    var extra: Extra? = null
    var moreExpand: Boolean = false // 相关新闻是否展开

    val createdTimeCountDown: String
        get() = DateFormatter.formatRelativeTime(createdAt)

    fun hasInstantView(): Boolean = extra?.instantView == true

    override fun getPublishLong(): Long = DateFormatter.parseTimestamp(publishDate)

    override fun getLastCursor(): String = order ?: ""

    override fun getPublishTimeCountDown(): String? = createdTimeCountDown

    class Extra(var instantView: Boolean = false)
}
