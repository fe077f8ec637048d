/*
 * Holds topics in two lists. ramTopicList is filled by addTopics and exposed through topics.
 * fileTopicList is read by loadTopics from the "file_news" preferences under key "0" and kept
 * after the first non-empty load. saveTopics stores up to 30 items as JSON under the same key,
 * taking them from the RAM list, or from the loaded list when nothing has been added. Callers
 * reach the single instance built lazily by the synchronized companion.
 */
package cn.obvovio.readhubplus.data.cache

import cn.obvovio.common.util.Logger
import cn.obvovio.common.util.Preferences
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.util.JsonUtil
import org.json.JSONArray

class TopicCache {

    private val ramTopicList: ArrayList<TopicBean> = ArrayList()

    private var fileTopicList: ArrayList<TopicBean> = ArrayList()

    fun loadTopics(): List<TopicBean> {
        if (fileTopicList.isEmpty()) {
            // A missing key falls back to "[]". Any parse failure gives an empty list, so
            // fileTopicList stays empty and a later call reads again.
            fileTopicList = try {
                val json = Preferences.getInstance("file_news").getString("0", "[]")
                Logger.log("TopicEngine >>> $json")
                JsonUtil.parseTopicArray(JSONArray(json))
            } catch (e: java.lang.Exception) {
                ArrayList()
            }
        }

        return fileTopicList
    }

    fun saveTopics() {
        // Only the first 30 items are persisted
        val list = (if (ramTopicList.isNotEmpty()) ramTopicList else fileTopicList).take(30)
        Preferences.getInstance("file_news").putString("0", JsonUtil.topicListToJson(list))
    }

    val topics: List<TopicBean>
        get() = ramTopicList

    /**
     * Null or empty input returns at once. At index 0, topics already held in ramTopicList are
     * stripped before prepending. At -1 they are appended. Any other index must not exceed the
     * list size, or addAll throws.
     */
    fun addTopics(index: Int, topics: ArrayList<TopicBean>?) {
        topics?.let {
            if (it.isEmpty())
                return
        } ?: return

        insertTopics(index, if (index == 0) removeExisting(topics) else topics)
    }

    private fun containsTopicId(id: String): Boolean {
        return ramTopicList
                .filter { it.id == id }
                .isNotEmpty()
    }

    private fun insertTopics(index: Int, topics: List<TopicBean>) {
        if (index != -1) {
            ramTopicList.addAll(index, topics)
        } else {
            ramTopicList.addAll(topics)
        }
    }

    fun removeExisting(topics: ArrayList<TopicBean>): ArrayList<TopicBean> {
        // filter builds a copy, so removing from topics inside forEach is allowed. Each duplicate
        // walks the cached list from its start, so cached [A, B] and incoming [B, A] drop both.
        topics.filter { topic -> containsTopicId(topic.id!!) }.forEach lit@{
            val topicIterator = ramTopicList.iterator()
            while (topicIterator.hasNext()) {
                if (topicIterator.next().id == it.id) {
                    topics.remove(it)
                    return@lit
                }
            }
        }
        return topics
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TopicCache() }
    }
}
