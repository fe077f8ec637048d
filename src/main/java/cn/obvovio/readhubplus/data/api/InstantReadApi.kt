package cn.obvovio.readhubplus.data.api

import cn.obvovio.readhubplus.data.callback.HttpClient
import okhttp3.Call

object InstantReadApi {
    /**
     * The instant view (HTML content and site name) of a topic.
     */
    fun requestInstantRead(topicId: String): Call =
            HttpClient.newCall(apiUrl("topic/instantview", "topicId" to topicId))
}
