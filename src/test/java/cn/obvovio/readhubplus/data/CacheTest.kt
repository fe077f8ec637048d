package cn.obvovio.readhubplus.data

import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.data.cache.RamNewsCache
import cn.obvovio.readhubplus.data.cache.TopicCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    private fun news(id: String) = NewsBean(url = "https://example.org/$id").apply { this.id = id; title = "n$id" }

    private fun topic(id: String) = TopicBean().apply {
        this.id = id
        title = "t$id"
        order = id
        newsArray = arrayListOf(news("${id}1"), news("${id}2"))
        extra = TopicBean.Extra(true)
    }

    @Test
    fun savedCachesReloadIntoNewCacheObjects() {
        RamNewsCache().apply { addNews(0, arrayListOf(news("a"), news("b"))) }.saveNews(2)
        assertEquals(listOf("a", "b"), RamNewsCache().loadNews(2).map { it.id })
        assertTrue(RamNewsCache().loadNews(3).isEmpty())

        TopicCache().apply { addTopics(0, arrayListOf(topic("1"), topic("2"))) }.saveTopics()
        val loaded = TopicCache().loadTopics()
        assertEquals(listOf("1", "2"), loaded.map { it.id })
        assertEquals(listOf("11", "12"), loaded[0].newsArray!!.map { it.id })
        assertTrue(loaded[0].hasInstantView())
    }

    @Test
    fun indexZeroPrependsWithoutDuplicatesMinusOneAppendsNothingIsIgnored() {
        val newsCache = RamNewsCache()
        newsCache.addNews(0, arrayListOf(news("b"), news("c")))
        newsCache.addNews(0, arrayListOf(news("a"), news("b")))
        newsCache.addNews(-1, arrayListOf(news("d")))
        newsCache.addNews(0, null)
        newsCache.addNews(0, arrayListOf())
        newsCache.addNews(0, arrayListOf(news("c"), news("a")))
        assertEquals(listOf("a", "b", "c", "d"), newsCache.news.map { it.id })

        val topicCache = TopicCache()
        topicCache.addTopics(0, arrayListOf(topic("b"), topic("c")))
        topicCache.addTopics(0, arrayListOf(topic("a"), topic("b")))
        topicCache.addTopics(-1, arrayListOf(topic("d")))
        topicCache.addTopics(-1, null)
        topicCache.addTopics(0, arrayListOf(topic("c"), topic("a")))
        assertEquals(listOf("a", "b", "c", "d"), topicCache.topics.map { it.id })
    }
}
