package cn.obvovio.readhubplus.data.api

import cn.obvovio.readhubplus.data.callback.HttpClient
import okhttp3.Call

/**
 * Pages of the three news types, newest first; filter is the publish time (ms) of the last news
 * already loaded.
 */
object InstantReadRepository {
    fun fetchTabOneNews(filter: String?): Call = HttpClient.newCall(pageUrl("news/1", filter))

    fun fetchTabTwoNews(filter: String?): Call = HttpClient.newCall(pageUrl("news/2", filter))

    fun fetchTabThreeNews(filter: String?): Call = HttpClient.newCall(pageUrl("news/3", filter))
}
