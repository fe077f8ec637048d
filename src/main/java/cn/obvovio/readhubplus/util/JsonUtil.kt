/*
 * Converts between the API's JSON and the topic, news and instant-read beans, and back into JSON
 * strings. The list parsers unwrap the top-level "data" array and hand each element to parseTopic
 * or parseNews. parseTopic in turn calls parseNews for the first three entries of a topic's
 * newsArray. The *ToJson methods mirror those readers key for key, writing only non-empty strings
 * and non-zero numbers, so their output can be fed back to the parsers; absent keys leave bean
 * fields at their defaults.
 */
package cn.obvovio.readhubplus.util

import cn.obvovio.common.util.Logger
import cn.obvovio.readhubplus.data.bean.InstantReadBean
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import org.json.JSONArray
import org.json.JSONObject

object JsonUtil {

    /**
     * Expects an object whose "data" key holds an array; JSONObject and getJSONArray throw
     * JSONException if the text is not valid JSON or that key is missing or not an array.
     */
    fun parseTopicList(jsonStr: String): ArrayList<TopicBean> {
        //  start with { "data": [{},{},{},..]}
        val topicArray = JSONObject(jsonStr)
                .getJSONArray("data")
        return parseTopicArray(topicArray)
    }

    /**
     * Null or empty input yields an empty list; otherwise there is one TopicBean per element, in
     * array order. getJSONObject throws if an element is not an object.
     */
    fun parseTopicArray(topicArray: JSONArray?): ArrayList<TopicBean> {
        val result = ArrayList<TopicBean>()
        if (topicArray == null || topicArray.length() == 0)
            return result
        val topicCount = topicArray.length()
        for (i in 0 until topicCount) {
            val topic = topicArray.getJSONObject(i)
            result.add(parseTopic(topic))
        }
        return result
    }

    /**
     * Same contract as parseTopicList, but each element of "data" becomes a NewsBean.
     */
    fun parseNewsList(jsonStr: String): ArrayList<NewsBean> {
        val newsArray = JSONObject(jsonStr)
                .getJSONArray("data")
        return parseNewsArray(newsArray)
    }

    fun parseNewsArray(newsArray: JSONArray?): ArrayList<NewsBean> {
        val result = ArrayList<NewsBean>()
        if (newsArray == null || newsArray.length() == 0)
            return result
        val newsCount = newsArray.length()
        for (i in 0 until newsCount) {
            val news = newsArray.getJSONObject(i)
            result.add(parseNews(news))
        }
        return result
    }

    /**
     * Copies each key only when present, so missing keys leave the TopicBean's own defaults in
     * place; order is read as a string.
     */
    fun parseTopic(topic: JSONObject): TopicBean {
        val topicBean = TopicBean()
        if (topic.has("id")) {
            topicBean.id = topic.optString("id")
        }
        if (topic.has("createdAt")) {
            topicBean.createdAt = topic.optString("createdAt")
        }
        if (topic.has("updatedAt")) {
            topicBean.updatedAt = topic.optString("updatedAt")
        }
        if (topic.has("publishDate")) {
            topicBean.publishDate = topic.optString("publishDate")
        }
        if (topic.has("order")) {
            topicBean.order = topic.optString("order")
        }
        if (topic.has("title")) {
            topicBean.title = topic.optString("title")
        }
        if (topic.has("summary")) {
            topicBean.summary = topic.optString("summary")
        }
        if (topic.has("newsCount")) {
            topicBean.newsCount = topic.optInt("newsCount", 0)
        }
        // When a non-empty newsArray exists, newsCount is overwritten with its full length even
        // though at most three news are parsed; for example, 7 entries give newsCount 7 and a
        // newsArray of 3.
        if (topic.has("newsArray")) {
            val newsArrays = topic.getJSONArray("newsArray")
            if (newsArrays != null && newsArrays.length() != 0) {
                topicBean.newsCount = newsArrays.length()
                val newsList = ArrayList<NewsBean>()
                // optJSONObject returns null past the end or for non-object entries, so shorter
                // arrays simply add fewer items.
                val news1 = newsArrays.optJSONObject(0)
                val news2 = newsArrays.optJSONObject(1)
                val news3 = newsArrays.optJSONObject(2)

                if (news1 != null) {
                    newsList.add(parseNews(news1))
                }
                if (news2 != null) {
                    newsList.add(parseNews(news2))
                }
                if (news3 != null) {
                    newsList.add(parseNews(news3))
                }
                topicBean.newsArray = newsList
            }
        }

        // extra is set only when it carries instantView; otherwise the field keeps the bean's
        // starting value. getJSONObject throws if extra is not an object.
        if (topic.has("extra")) {
            val topicExtra = topic.getJSONObject("extra")
            if (topicExtra.has("instantView")) {

                val instantView = topicExtra.optBoolean("instantView", false)
                topicBean.extra = TopicBean.Extra(instantView)
            }
        }

        return topicBean
    }

    /**
     * Missing keys leave NewsBean defaults untouched. groupId and duplicateId use getInt, which
     * throws JSONException if the value cannot be read as an int, unlike the opt* calls used for
     * the string fields.
     */
    fun parseNews(news: JSONObject): NewsBean {
        // parse news
        val newsBean = NewsBean()
        if (news.has("id")) {
            newsBean.id = news.optString("id")
        }
        if (news.has("title")) {
            newsBean.title = news.optString("title")
        }
        if (news.has("summary")) {
            newsBean.summary = news.optString("summary")
        }
        if (news.has("summaryAuto")) {
            newsBean.summaryAuto = news.optString("summaryAuto")
        }
        if (news.has("url")) {
            newsBean.url = news.optString("url")
        }
        if (news.has("mobileUrl")) {
            newsBean.mobileUrl = news.optString("mobileUrl")
        }
        if (news.has("siteName")) {
            newsBean.siteName = news.optString("siteName", "")
        }
        if (news.has("siteSlug")) {
            newsBean.siteSlug = news.optString("siteSlug")
        }
        if (news.has("language")) {
            newsBean.language = news.optString("language")
        }
        if (news.has("authorName")) {
            newsBean.authorName = news.optString("authorName")
        }
        if (news.has("publishDate")) {
            newsBean.publishDate = news.optString("publishDate")
        }
        if (news.has("groupId")) {
            newsBean.groupId = news.getInt("groupId")
        }
        if (news.has("duplicateId")) {
            newsBean.duplicateId = news.getInt("duplicateId")
        }
        return newsBean
    }

    /**
     * Reads content, siteName, title and url from the top level of the response, not from a "data"
     * wrapper; other keys are ignored.
     */
    fun parseInstantRead(jsonStr: String): InstantReadBean {

        val jsonObject = JSONObject(jsonStr)
        val data = InstantReadBean()

        if (jsonObject.has("content")) {
            data.content = jsonObject.optString("content")
        }

        if (jsonObject.has("siteName")) {
            data.siteName = jsonObject.optString("siteName")
        }

        if (jsonObject.has("title")) {
            data.title = jsonObject.optString("title")
        }

        if (jsonObject.has("url")) {
            data.url = jsonObject.optString("url")
        }

        return data
    }

    /**
     * Serialises the list into a JSON array string in list order; an empty list gives "[]".
     */
    fun newsListToJson(newsList: List<NewsBean>): String {
        var jsonArray = JSONArray()

        for (newsBean in newsList) {
            jsonArray.put(newsToJson(newsBean))
        }
        val result = jsonArray.toString()
        Logger.d("JsonUtil >>> $result")
        return result
    }

    /**
     * Same as newsListToJson for topics; topicToJson also logs each topic on the way.
     */
    fun topicListToJson(topicList: List<TopicBean>): String {
        var jsonArray = JSONArray()

        for (topic in topicList) {
            jsonArray.put(topicToJson(topic))
        }
        val result = jsonArray.toString()
        Logger.d("JsonUtil TopicList >>> $result")
        return result
    }

    /**
     * Writes only non-empty strings and non-zero ids. A groupId of 0 is therefore not stored, and
     * parseNews leaves that field unset when it reads the object back.
     */
    fun newsToJson(newsBean: NewsBean): JSONObject {
        var json = JSONObject()
        if (!newsBean.id.isNullOrEmpty()) {
            json.put("id", newsBean.id)
        }
        if (!newsBean.title.isNullOrEmpty()) {
            json.put("title", newsBean.title)
        }
        if (!newsBean.summary.isNullOrEmpty()) {
            json.put("summary", newsBean.summary)
        }
        if (!newsBean.summaryAuto.isNullOrEmpty()) {
            json.put("summaryAuto", newsBean.summaryAuto)
        }
        if (!newsBean.url.isNullOrEmpty()) {
            json.put("url", newsBean.url)
        }
        if (!newsBean.mobileUrl.isNullOrEmpty()) {
            json.put("mobileUrl", newsBean.mobileUrl)
        }
        if (!newsBean.siteName.isNullOrEmpty()) {
            json.put("siteName", newsBean.siteName)
        }
        if (!newsBean.siteSlug.isNullOrEmpty()) {
            json.put("siteSlug", newsBean.siteSlug)
        }
        if (!newsBean.language.isNullOrEmpty()) {
            json.put("language", newsBean.language)
        }
        if (!newsBean.authorName.isNullOrEmpty()) {
            json.put("authorName", newsBean.authorName)
        }
        if (!newsBean.publishDate.isNullOrEmpty()) {
            json.put("publishDate", newsBean.publishDate)
        }
        if (newsBean.groupId != 0) {
            json.put("groupId", newsBean.groupId)
        }
        if (newsBean.duplicateId != 0) {
            json.put("duplicateId", newsBean.duplicateId)
        }
        return json
    }

    /**
     * Mirrors parseTopic's keys so the output can be read back by it; a newsCount of 0 and an
     * empty newsArray are omitted.
     */
    fun topicToJson(topicBean: TopicBean): JSONObject {
        var json = JSONObject()
        if (!topicBean.id.isNullOrEmpty()) {
            json.put("id", topicBean.id)
        }

        if (!topicBean.title.isNullOrEmpty()) {
            json.put("title", topicBean.title)
        }

        if (!topicBean.summary.isNullOrEmpty()) {
            json.put("summary", topicBean.summary)
        }

        if (!topicBean.createdAt.isNullOrEmpty()) {
            json.put("createdAt", topicBean.createdAt)
        }

        if (!topicBean.updatedAt.isNullOrEmpty()) {
            json.put("updatedAt", topicBean.updatedAt)
        }

        if (!topicBean.publishDate.isNullOrEmpty()) {
            json.put("publishDate", topicBean.publishDate)
        }

        if (!topicBean.order.isNullOrEmpty()) {
            json.put("order", topicBean.order)
        }

        if (topicBean.newsCount != 0) {
            json.put("newsCount", topicBean.newsCount)
        }

        val newsArray = topicBean.newsArray
        // The list is turned into a string by newsListToJson, which also logs it, and then parsed
        // again into a JSONArray.
        if (newsArray != null && newsArray.isNotEmpty()) {
            // Stored as a nested JSONArray, which parseTopic reads back with getJSONArray.
            json.put("newsArray", JSONArray(newsListToJson(newsArray)))
        }
        val topicExtra = topicBean.extra

        // Only the instantView flag is written, so the nested object matches what parseTopic
        // checks for.
        if (topicExtra != null) {

            var extra = JSONObject()
            extra.put("instantView", topicExtra.instantView)

            json.put("extra", extra)
        }

        Logger.d("JsonUtil Topic >>> $json")
        return json
    }


}
