/*
 * Models one news item from the feed, which can also be kept as a collected item with its
 * collection time split into day, month and year. Read-only helpers derive a relative publish
 * time, a paging cursor and a timestamp from the raw publish date. Other helpers pick the mobile
 * link over the plain one and the site name over the author, and fall back to the plain summary. A
 * stored copy can remove itself through the news store.
 */
package cn.obvovio.readhubplus.data.bean

import cn.obvovio.readhubplus.db.dao.NewsDao
import cn.obvovio.readhubplus.util.DateFormatter

/**
 * Every text field defaults to null and every numeric one to 0, so a bean built with no arguments
 * is valid.
 */
class NewsBean(
        var summaryAuto: String? = null,
        var url: String? = null,
        var mobileUrl: String? = null,
        var siteName: String? = null,
        var siteSlug: String? = null,
        var language: String? = null,
        var authorName: String? = null,
        var publishDate: String? = null,
        var groupId: Int = 0,
        var duplicateId: Int = 0,
        var collectedTimeStamp: Long = 0, // 收藏时间
        var collectedDayOfMonth: Int = 0,
        var collectedMonthOfYear: Int = 0, // 1..12
        var collectedYear: Int = 0
) : BaseBean() {
    /**
     * 发布时间
     */
    val publishDateCountDown: String
        get() = DateFormatter.formatRelativeTime(publishDate)

    /**
     * Both publish-time overrides pass the same raw publishDate string to DateFormatter, so a null
     * or unparseable date gives whatever DateFormatter returns for it.
     */
    override fun getPublishTimeCountDown(): String? = publishDateCountDown

    override fun getPublishLong(): Long = DateFormatter.parseTimestamp(publishDate)

    /**
     * 上拉加载游标
     */
    override fun getLastCursor(): String {
        // The cursor is the parsed publish timestamp written as decimal text, the same number
        // getPublishLong returns.
        return DateFormatter.parseTimestamp(publishDate).toString()
    }

    /**
     * 跳转地址，优先使用移动端页面
     */
    val safeUrl: String?
        get() = if (!mobileUrl.isNullOrEmpty()) mobileUrl else url

    /**
     * 站点名称，提供一个安全的，保证null安全，以及包含newline的情况
     */
    val safeName: String?
        get() = (if (!siteName.isNullOrEmpty()) siteName else authorName)?.trim()

    /**
     * 简介，提供一个安全的，保证null安全，以及包含newline的情况
     */
    override val safeSummary: String?
        get() = (if (!summaryAuto.isNullOrEmpty()) summaryAuto else summary)?.trim()

    /**
     * Removes this stored news from the collection store; one never stored is left alone.
     */
    fun tryDeleteSelf() {
        // uid comes from BaseBean, and removal goes through the box held by the NewsDao singleton.
        if (uid != 0L) NewsDao.getInstance().box.remove(this)
    }
}
