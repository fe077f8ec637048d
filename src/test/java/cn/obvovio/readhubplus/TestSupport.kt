package cn.obvovio.readhubplus

import android.os.Looper
import cn.obvovio.common.util.Preferences
import cn.obvovio.readhubplus.data.api.API_BASE_URL_KEY
import cn.obvovio.readhubplus.data.cache.FileNewsCache
import cn.obvovio.readhubplus.data.cache.RamNewsCache
import cn.obvovio.readhubplus.data.cache.SharedNewsCache
import cn.obvovio.readhubplus.data.cache.TopicCache
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * The news API stand-in (stubs/newsapi/server.py) and the QR image stand-in, started once per test JVM class loader.
 */
object StandInServer {
    private val baseUrl: String by lazy {
        val process = ProcessBuilder("python3", "stubs/newsapi/server.py", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val port = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        "http://localhost:$port/"
    }

    /** Points the app's API setting at the stand-in server. */
    fun use() = pointApiAt(baseUrl)

    /** The QR image stand-in (stubs/qrcode/server.py) on its default port, where R.string.b4 points; one already running serves as well. */
    val qrCode: Unit by lazy {
        val process = ProcessBuilder("python3", "stubs/qrcode/server.py")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        process.inputStream.bufferedReader().readLine()
        Unit
    }
}

fun pointApiAt(baseUrl: String) = Preferences.getInstance("settings").putString(API_BASE_URL_KEY, baseUrl)

/** Runs the main looper, with the clock going on, until [condition] holds (callbacks arrive from OkHttp's threads, images in Picasso's delayed batches). */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Empties the in-memory caches, as a new process of the app starts with. */
fun resetCaches() {
    for (cache in listOf(FileNewsCache.instance, RamNewsCache.instance, SharedNewsCache.instance)) {
        cache.ramNewsList.clear()
        cache.fileNewsList = ArrayList()
    }
    (TopicCache.instance.topics as ArrayList).clear()
    TopicCache::class.java.getDeclaredField("fileTopicList").apply { isAccessible = true }.set(TopicCache.instance, ArrayList<Any>())
}
