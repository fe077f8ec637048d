package cn.obvovio.readhubplus.data.api

import cn.obvovio.readhubplus.data.callback.HttpClient
import okhttp3.Call

object TopicApi {
    /**
     * A page of topics, newest first; [lastCursor] is the `order` of the last topic already loaded.
     */
    fun loadTopics(lastCursor: String?): Call = HttpClient.newCall(pageUrl("topic", lastCursor))
}
