/*
 * Describes one home-screen tab for the tab layout: a title, no icons, and a numeric type that
 * selects the list fragment shown in the tab.
 */
package cn.obvovio.readhubplus.data.bean

import cn.obvovio.readhubplus.module.BaseListFragment
import cn.obvovio.readhubplus.module.OtherNewsFragment
import cn.obvovio.readhubplus.module.TopicFragment
import com.flyco.tablayout.listener.CustomTabEntity

open class HomeTabEntity() : CustomTabEntity {
    var tabName: String = "热门话题"
    var type: Int = 0

    constructor(tabName: String = "", type: Int = 0) : this() {
        this.tabName = tabName
        this.type = type
    }

    override fun getTabTitle() = tabName

    override fun getTabSelectedIcon() = -1

    override fun getTabUnselectedIcon() = -1

    /**
     * Type 0 yields a new topic fragment and any other value is passed on to a new other-news
     * fragment, so each call builds a fresh instance.
     */
    fun getContentFragment(): BaseListFragment = if (type == 0) TopicFragment.newInstance() else OtherNewsFragment.newInstance(type)
}
