package cn.obvovio.readhubplus.data

import cn.obvovio.model.PagedList
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.StandInServer
import cn.obvovio.readhubplus.ThisApp
import cn.obvovio.readhubplus.data.api.InstantReadApi
import cn.obvovio.readhubplus.data.api.NewsApi
import cn.obvovio.readhubplus.data.api.TopicApi
import cn.obvovio.readhubplus.data.bean.InstantReadBean
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.data.callback.InstantReadCallback
import cn.obvovio.readhubplus.data.callback.NewsCallback
import cn.obvovio.readhubplus.data.callback.TopicCallback
import cn.obvovio.readhubplus.pointApiAt
import cn.obvovio.readhubplus.waitUntil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsApiTest {

    private fun topics(lastCursor: String?): List<TopicBean> {
        val result = AtomicReference<List<TopicBean>>()
        TopicApi.loadTopics(lastCursor).enqueue(object : TopicCallback() {
            override fun onSuccess(pagedList: PagedList<TopicBean>) = result.set(pagedList.getItems())
        })
        waitUntil { result.get() != null }
        return result.get()
    }

    private fun news(call: Call): List<NewsBean> {
        val result = AtomicReference<List<NewsBean>>()
        call.enqueue(object : NewsCallback() {
            override fun onSuccess(pagedList: PagedList<NewsBean>) = result.set(pagedList.getItems())
        })
        waitUntil { result.get() != null }
        return result.get()
    }

    @Test
    fun topicPagesFollowTheOrderCursor() {
        StandInServer.use()
        val first = topics(null)
        assertEquals(10, first.size)
        assertEquals("topic00", first[0].id)
        assertEquals(5, first[0].newsCount)
        assertEquals(3, first[0].newsArray!!.size)
        assertTrue(first[0].hasInstantView())
        assertEquals(listOf("topic10", "topic11"), topics(first.last().order).map { it.id })
    }

    @Test
    fun newsPagesOfOneTypeFollowThePublishTimeCursor() {
        StandInServer.use()
        val first = news(NewsApi.fetchTabTwoNews(null))
        assertEquals(10, first.size)
        assertTrue(first.all { it.id!!.startsWith("dev") })
        val second = news(NewsApi.fetchTabTwoNews(first.last().getLastCursor()))
        assertEquals(listOf("dev10", "dev11"), second.map { it.id })
    }

    @Test
    fun instantReadOfATopic() {
        StandInServer.use()
        val result = AtomicReference<InstantReadBean>()
        InstantReadApi.requestInstantRead("topic02").enqueue(object : InstantReadCallback() {
            override fun onSuccess(bean: InstantReadBean) = result.set(bean)
        })
        waitUntil { result.get() != null }
        assertEquals("链闻速递", result.get().siteName)
        assertTrue(result.get().content!!.contains("<h2>"))
    }

    private fun serverAnswering(body: String): String {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return "http://localhost:${server.address.port}/"
    }

    /** Each error ends in onFinish (and no onSuccess) and a toast with its reason. */
    @Test
    fun errorsEndInFinishAndAToastWithTheReason() {
        val closedPort = ServerSocket(0).use { it.localPort }
        val network = ThisApp.appContext.getString(R.string.`as`)
        val json = ThisApp.appContext.getString(R.string.ar)
        val finished = AtomicReference<Boolean>()
        val topicCall = {
            TopicApi.loadTopics(null).enqueue(object : TopicCallback() {
                override fun onSuccess(pagedList: PagedList<TopicBean>) = finished.set(false)
                override fun onFinish() { finished.compareAndSet(null, true) }
            })
        }
        val newsCall = {
            NewsApi.fetchTabOneNews(null).enqueue(object : NewsCallback() {
                override fun onSuccess(pagedList: PagedList<NewsBean>) = finished.set(false)
                override fun onFinish() { finished.compareAndSet(null, true) }
            })
        }
        val instantReadCall = {
            InstantReadApi.requestInstantRead("no-such-topic").enqueue(object : InstantReadCallback() {
                override fun onSuccess(bean: InstantReadBean) = finished.set(false)
                override fun onFinish() { finished.compareAndSet(null, true) }
            })
        }
        val cases = listOf(
                Triple("http://localhost:$closedPort/", topicCall, network), // request failure
                Triple(null, instantReadCall, network), // 404 from the stand-in
                Triple(serverAnswering(""), topicCall, json),
                Triple(serverAnswering("{\"data\": ["), newsCall, json),
                Triple(serverAnswering("[1]"), instantReadCall, json))
        for ((baseUrl, call, reason) in cases) {
            if (baseUrl == null) StandInServer.use() else pointApiAt(baseUrl)
            ShadowToast.reset()
            finished.set(null)
            call()
            waitUntil { finished.get() != null && ShadowToast.getTextOfLatestToast() != null }
            assertEquals(true, finished.get())
            assertEquals(reason, ShadowToast.getTextOfLatestToast())
        }
    }
}
