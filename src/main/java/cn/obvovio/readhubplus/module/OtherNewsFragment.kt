/*
 * Shows a paged news list for one of three tab types, picked by the "tabType" argument that
 * newInstance stores. That type selects both the NewsApi fetch and the cache (RAM, shared or file)
 * that backs the list. requestPage fetches with lastCursor and puts the items into the cache at
 * index 0 when there is no cursor, or at index -1 otherwise. It then recomputes the last-position
 * marker, gives the cache's news to the adapter and moves lastCursor to the last item. tabType
 * must be read in initView before initData or pauseTasks run, because both dereference it with !!.
 */
package cn.obvovio.readhubplus.module

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvovio.model.PagedList
import cn.obvovio.readhubplus.AppResources
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.data.api.NewsApi
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.cache.FileNewsCache
import cn.obvovio.readhubplus.data.cache.NewsCache
import cn.obvovio.readhubplus.data.cache.RamNewsCache
import cn.obvovio.readhubplus.data.cache.SharedNewsCache
import cn.obvovio.readhubplus.data.callback.NewsCallback
import cn.obvovio.readhubplus.widgets.ExpandableTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 多个分类标签页共用的新闻列表
 */
class OtherNewsFragment : BaseListFragment() {
    /**
     * initView reads the type back with a default of 1, so a fragment built without arguments uses
     * tab one's API and the file cache.
     */
    companion object Factory {
        /**
         * 新实例
         *
         * @return 对应分类的列表页
         */
        fun newInstance(type: Int): OtherNewsFragment {
            val fragment = OtherNewsFragment()
            val args = Bundle()
            args.putInt("tabType", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The class is inner so that bindItem can call fragment members such as applyThemeColors,
     * isParentInvisible and toggleBottomSheet.
     */
    inner class NewsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.ac, arrayListOf()) {
        override fun convert(viewHolder: BaseViewHolder, item: NewsBean) = bindItem(viewHolder, item)


        /**
         * Every bind re-registers the click listeners, so each closure captures the item now in
         * this recycled row.
         */
        protected fun bindItem(helper: BaseViewHolder, item: NewsBean) {
            helper.setText(R.id.fq, item.title?.trim())
                    .setText(R.id.ff, item.publishDateCountDown)
                    .setText(R.id.fm, item.safeSummary)
                    .setGone(R.id.c9, false)
                    .setGone(R.id.cb, false)
                    .setGone(R.id.fd, item.shouldShowLastPosition)
                    .addOnLongClickListener(R.id.fm)
            val summary = helper.itemView.findViewById<ExpandableTextView>(AppResources.ViewIds.tvSummary)
            // The expansion state is kept on the item, so a recycled row shows the same state as
            // before.
            summary.setExpanded(item.isTextExpand)
            applyThemeColors(item.isAlreadyRead,
                    summary,
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle),
                    helper.itemView.findViewById<LinearLayout>(AppResources.ViewIds.clActionContainer))
            //设置事件
            summary.setOnClickListener {
                // With no summary there is nothing to expand, so the click is forwarded to the
                // ivDetail button.
                if (item.safeSummary.isNullOrEmpty()) {
                    helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivDetail).performClick()
                } else {
                    (it as ExpandableTextView).toggle()
                    item.isTextExpand = it.isExpanded()
                }
                // Recoloring happens only on the first click; later clicks just keep isAlreadyRead
                // true.
                if (!item.isAlreadyRead) {
                    applyThemeColors(true,
                            summary,
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle),
                            helper.itemView.findViewById<LinearLayout>(AppResources.ViewIds.clActionContainer))
                }
                item.isAlreadyRead = true
            }
            helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivInstantRead).setOnClickListener {
                // A click is ignored while the parent is invisible, so no bottom sheet opens
                // behind it.
                if (isParentInvisible()) {
                    return@setOnClickListener
                }
                //直接载入网址
                toggleBottomSheet(true, instantViewWebUrl = item.safeUrl)
            }
            // A row click does something only when the summary is empty, and then delegates to the
            // instant-read button.
            helper.itemView.setOnClickListener {
                if (item.safeSummary.isNullOrEmpty()) {
                    helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivInstantRead).performClick()
                }
            }
        }
    }

    /**
     * 分类类型
     */
    private var tabType: Int? = null

    private var newsAdapter: NewsAdapter? = null

    override fun getAdapter() = createAdapter()

    override fun initView(view: View, state: Bundle?) {
        // The value is read before super.initView so that later calls see the type; the default is
        // 1 when the key is missing.
        tabType = arguments?.getInt("tabType", 1)
        super.initView(view, state)
    }

    /**
     * newsAdapter is assigned before setupShareListeners because that method registers through
     * newsAdapter?; in the reverse order no listener would be attached.
     */
    fun createAdapter(): NewsAdapter {
        newsAdapter = NewsAdapter()
        setupShareListeners()
        return newsAdapter!!
    }

    /**
     * 选择数据源
     * @return 数据源
     */
    private fun newsCache(): NewsCache {
        // For example, type 2 uses RamNewsCache and type 3 uses SharedNewsCache; 1 or any other
        // value uses FileNewsCache.
        return when (tabType) {
            2 -> RamNewsCache.instance
            3 -> SharedNewsCache.instance
            else -> FileNewsCache.instance
        }
    }

    override fun requestPage() {
        val source = when (tabType) {
            2 -> NewsApi.fetchTabTwoNews(lastCursor)
            3 -> NewsApi.fetchTabThreeNews(lastCursor)
            else -> NewsApi.fetchTabOneNews(lastCursor)
        }

        //载入
        source.enqueue(object : NewsCallback() {
            override fun onSuccess(result: PagedList<NewsBean>) {
                //刷新
                mActivity.runOnUiThread {
                    //检查上一页游标，如果没有设置则设置到头位置
                    if (lastCursor.isNullOrEmpty()) {
                        // An empty cursor marks the first page, so the items go to position 0;
                        // later pages pass -1.
                        newsCache().addNews(0, result.getItems())
                    } else {
                        newsCache().addNews(-1, result.getItems())
                    }
                    // The marker is recomputed before setNewData so that the rebound rows reflect
                    // shouldShowLastPosition.
                    updateLastPositionMarker()
                    newsAdapter?.setNewData(newsCache().news)
                    // The cursor is taken after the cache holds the new page, so the next request
                    // continues from its last item.
                    updateLastCursor()
                    newsAdapter?.loadMoreComplete()
                }
            }

            override fun onFinish() {
                mActivity.runOnUiThread {
                    // onFinish clears the refresh spinner whether the request succeeded or not.
                    refreshLayout.isRefreshing = false
                }
            }
        })
    }

    override fun layoutResId(): Int {
        return R.layout.ad
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun initData() {
        // The cache's saved news for this tab replaces the adapter data; this throws if tabType
        // was never set.
        newsAdapter?.setNewData(newsCache().loadNews(tabType!!))
    }

    override fun pauseTasks() {
        newsCache().saveNews(tabType!!)
    }

    fun updateLastCursor() {
        //保存最后一个游标，以便下一页
        val news = newsCache().news
        // An empty list leaves lastCursor as it was.
        if (news.isNotEmpty()) {
            lastCursor = news.last().getLastCursor()
        }
    }

    /**
     * 将当前列表的已读状态交给父类处理，内存中没有数据时改用已保存的数据
     */
    override fun onThemeChanged() {
        // The in-memory list is preferred, and the saved copy is read only when memory is empty.
        val news = newsCache().news
        if (news.isNotEmpty()) {
            news.let {
                applyReadState(it)
            }
        } else {
            val news2 = newsCache().loadNews(tabType!!)
            if (news2.isNotEmpty()) {
                news2.let {
                    applyReadState(it)
                }
            }
        }
    }

    override fun afterRefresh() {
        val news = newsCache().news
        if (news.isNotEmpty()) {
            // The first item is flagged after a refresh. updateLastPositionMarker never shows the
            // marker on the first item, so this flag only takes effect once newer items are
            // inserted above it.
            news.first().isLastPosition = true
        }
    }

    /**
     * 多个条目被标记为上次位置时先全部隐藏标志，再显示除列表首条外的第一个标记条目
     */
    private fun updateLastPositionMarker() {
        // Example: with [A*, B, C*] (* meaning marked) and A first, both A and C are cleared, and
        // then C is shown because A is excluded as the first item. If only A is marked, nothing
        // changes.
        val news = newsCache().news
        if (news.isNotEmpty()) {
            val first = news.first()
            news.filter {
                it.isLastPosition
            }.let { marked ->
                if (marked.isNotEmpty()) {
                    //包括第一个在内，只保留一个
                    if (marked.size > 1) {
                        marked.forEach {
                            it.shouldShowLastPosition = false
                        }
                    }
                    marked.filter {
                        first.id != it.id
                    }.let { values ->
                        if (values.isNotEmpty()) {
                            values.get(0).shouldShowLastPosition = true
                        }
                    }
                }
            }
        }
    }

    /**
     * 为列表部分的视图注册事件
     */
    private fun setupShareListeners() {
        // Both long-click handlers share this lambda, which looks up the news item in the adapter
        // data by position.
        val showShareDialog = { position: Int ->
            //获取该新闻实体
            val newsBean = newsAdapter?.data!![position]
            ShareDialogFragment.show(mActivity as FragmentActivity,
                    newsBean.title,
                    newsBean.safeSummary,
                    newsBean.safeUrl,
                    newsBean.safeName,
                    0,
                    newsBean.id)
        }
        newsAdapter?.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
            showShareDialog(position)
            // Returning true consumes the long press, so no further handling follows.
            true
        }
        newsAdapter?.setOnItemChildLongClickListener { _, _, position ->
            showShareDialog(position)
            true
        }
    }
}
