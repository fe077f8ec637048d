package cn.obvovio.readhubplus.db.dao

import cn.obvovio.readhubplus.ThisApp
import cn.obvovio.readhubplus.data.bean.MyObjectBox
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.NewsBean_
import com.haibin.calendarview.Calendar
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

/**
 * The collected news, in an ObjectBox store under the app's files folder.
 */
class NewsDao private constructor() {
    val box: Box<NewsBean> = MyObjectBox.builder().androidContext(ThisApp.appContext).build().boxFor(NewsBean::class.java)

    /** The stored copies of [news] (same id). */
    fun findByNews(news: NewsBean): List<NewsBean> =
            box.query().equal(NewsBean_.id, news.id ?: "").build().find()

    /** The news collected on the day of [calendar], newest first; none without a day. */
    fun queryCollections(calendar: Calendar?): List<NewsBean> {
        calendar ?: return emptyList()
        return collectedIn(calendar).equal(NewsBean_.collectedDayOfMonth, calendar.day.toLong())
                .orderDesc(NewsBean_.collectedTimeStamp).build().find()
    }

    /** A marker (the count) for each day of [calendar]'s month with collected news, keyed by its day. */
    fun querySchemes(calendar: Calendar?): Map<String, Calendar> {
        calendar ?: return emptyMap()
        return collectedIn(calendar).build().find().groupBy { it.collectedDayOfMonth }.map { (day, news) ->
            Calendar().apply {
                year = calendar.year
                month = calendar.month
                this.day = day
                scheme = news.size.toString()
            }
        }.associateBy { it.toString() }
    }

    private fun collectedIn(month: Calendar): QueryBuilder<NewsBean> = box.query()
            .equal(NewsBean_.isCollection, true)
            .equal(NewsBean_.collectedYear, month.year.toLong())
            .equal(NewsBean_.collectedMonthOfYear, month.month.toLong())

    companion object {
        private val dao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewsDao() }

        fun getInstance(): NewsDao = dao
    }
}
