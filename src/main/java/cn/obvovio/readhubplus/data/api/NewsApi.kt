package cn.obvovio.readhubplus.data.api

import cn.obvovio.readhubplus.data.callback.HttpClient
import okhttp3.Call

/**
 * Pages of the three news types, newest first; lastCursor is the publish time (ms) of the last
 * news already loaded.
 */
object NewsApi {
    fun fetchTabOneNews(lastCursor: String?): Call = HttpClient.newCall(pageUrl("news/1", lastCursor))

    fun fetchTabTwoNews(lastCursor: String?): Call = HttpClient.newCall(pageUrl("news/2", lastCursor))

    fun fetchTabThreeNews(lastCursor: String?): Call = HttpClient.newCall(pageUrl("news/3", lastCursor))
}
