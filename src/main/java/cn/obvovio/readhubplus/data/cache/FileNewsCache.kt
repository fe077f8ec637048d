/*
 * Subclass of NewsCache that gives each instance its own in-memory and loaded news lists, with
 * getters and a setter that only read or store their backing fields.
 */
package cn.obvovio.readhubplus.data.cache

import cn.obvovio.readhubplus.data.bean.NewsBean

class FileNewsCache : NewsCache() {

    override val ramNewsList: ArrayList<NewsBean> = ArrayList()
        get() : ArrayList<NewsBean> = field

    override var fileNewsList: ArrayList<NewsBean> = ArrayList()
        set(value) {
            field = value
        }
        get() : ArrayList<NewsBean> = field

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RamNewsCache() }
    }
}
