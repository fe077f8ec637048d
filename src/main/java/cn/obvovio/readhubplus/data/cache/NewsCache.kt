/*
 * Keeps news items in two lists. ramNewsList is filled by addNews and exposed through news.
 * fileNewsList is read by loadNews from the "file_news" preferences, using the type number as the
 * key. saveNews writes back up to 30 items, taking the RAM list when it has any and the loaded
 * list otherwise. loadNews reads only while fileNewsList is empty, so a later call with another
 * type returns the list already loaded.
 */
package cn.obvovio.readhubplus.data.cache

import cn.obvovio.common.util.Logger
import cn.obvovio.common.util.Preferences
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.util.JsonUtil
import org.json.JSONArray

open class NewsCache {

    open val ramNewsList: ArrayList<NewsBean> = ArrayList<NewsBean>()

    open var fileNewsList: ArrayList<NewsBean> = ArrayList<NewsBean>()

    fun loadNews(type: Int): List<NewsBean> {
        if (fileNewsList.isEmpty()) {
            // A parse failure yields an empty list, which leaves fileNewsList empty so the next
            // call reads the preferences again.
            fileNewsList = try {
                val json = Preferences.getInstance("file_news")
                        .getString(type.toString(), "[]")

                Logger.log("BaseEngine >>> $json")

                JsonUtil.parseNewsArray(JSONArray(json))
            } catch (e: Exception) {
                ArrayList()
            }
        }

        return fileNewsList
    }

    fun saveNews(type: Int) {
        // Only the first 30 items are persisted
        val list = (if (ramNewsList.isNotEmpty()) ramNewsList else fileNewsList).take(30)
        Preferences.getInstance("file_news").putString(type.toString(), JsonUtil.newsListToJson(list))
    }

    open val news: List<NewsBean>
        get() = ramNewsList

    /**
     * Null or empty input is ignored. At index 0, items whose ids are already in ramNewsList are
     * dropped before prepending. At -1 the items are appended.
     */
    open fun addNews(index: Int, newsList: ArrayList<NewsBean>?) {
        newsList?.let {
            if (it.isEmpty())
                return
        } ?: return

        insertNews(index, if (index == 0) removeExisting(newsList) else newsList)
    }

    private fun insertNews(index: Int, newsList: List<NewsBean>) {
        // Any other index goes to ArrayList.addAll(index, ...), which throws if the index is
        // greater than the list size.
        if (index != -1) {
            ramNewsList.addAll(index, newsList)
        } else {
            ramNewsList.addAll(newsList)
        }
    }

    fun removeExisting(newsList: ArrayList<NewsBean>): ArrayList<NewsBean> {
        // The !! throws a NullPointerException for an incoming item with a null id.
        val existing = newsList.filter { containsNewsId(it.id!!) }
        // Every incoming item whose id is already cached is dropped, wherever it is cached
        for (news in existing) {
            newsList.remove(news)
        }

        return newsList
    }

    private fun containsNewsId(id: String): Boolean {
        return ramNewsList
                .filter { it.id == id }
                .isNotEmpty()
    }
}
