/*
 * Shows the topic list and keeps it in step with TopicCache, which holds the topics the adapter is
 * reset from. requestPage loads a page from TopicApi using lastCursor: with an empty cursor the
 * page goes to the top of the cache, otherwise to the end, and updateLastCursor then takes the
 * order of the last cached topic. afterRefresh marks the current first topic, so that when a later
 * first-page load puts newer topics above it, updateLastPositionMarker can show the indicator on
 * it. Read and expanded flags live on the beans, so each bind restores them, and pauseTasks hands
 * the cache to saveTopics.
 */
package cn.obvovio.readhubplus.module

import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.obvovio.common.util.ToastHelper
import cn.obvovio.model.PagedList
import cn.obvovio.readhubplus.AppResources
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.data.api.TopicApi
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.data.cache.TopicCache
import cn.obvovio.readhubplus.data.callback.TopicCallback
import cn.obvovio.readhubplus.widgets.ExpandableTextView
import cn.obvovio.readhubplus.widgets.expandablelayout.ExpandableLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *
 * 话题Page
 *
 */
class TopicFragment : BaseListFragment() {

    /**
     * Set only by createAdapter. The share listeners, requestPage and initData all reach the
     * adapter through this field, so each of them does nothing until getAdapter has run.
     */
    private var mAdapter: TopicAdapter? = null

    /**
     * Each call builds a new adapter and replaces mAdapter, so listeners and data set on an
     * earlier instance are not carried over.
     */
    override fun getAdapter(): BaseQuickAdapter<*, BaseViewHolder>? {
        return createAdapter()
    }

    fun createAdapter(): TopicAdapter? {
        mAdapter = TopicAdapter()
        // Must come after mAdapter is assigned, because setupShareListeners attaches its listeners
        // through the field.
        setupShareListeners()
        return mAdapter
    }

    // Long-pressing a topic (or its summary) opens the share dialog.
    private fun setupShareListeners() {
        // firstNews is null when newsArray is null or empty, and the count falls back to 0 only
        // when newsArray is null. A topic without news still opens the dialog, with null link
        // fields.
        val showShareDialog = { itemPosition: Int ->
            val topicBean = mAdapter?.data!![itemPosition]
            // The first news of this topic.
            val firstNews = topicBean.newsArray?.getOrNull(0)
            val amount = topicBean.newsArray?.size
            ShareDialogFragment.show(mActivity as FragmentActivity,
                    topicBean.title,
                    topicBean.summary,
                    firstNews?.safeUrl,
                    firstNews?.safeName,
                    amount ?: 0,
                    topicBean.id)
        }
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            showShareDialog(position)
            // Returning true consumes the long press, so it is not also handled as an ordinary
            // click.
            true
        }
        // Child long clicks come from the view that convert registers with addOnLongClickListener,
        // and they share the same position lookup.
        mAdapter?.setOnItemChildLongClickListener { _, _, position ->
            showShareDialog(position)
            true
        }
    }

    /**
     * Starts with an empty mutable list. Rows appear only after setNewData hands it the cache
     * list.
     */
    inner class TopicAdapter : BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.ac, mutableListOf()) {

        /**
         * Order matters here: the five optional views are all hidden first, and bindNewsItems then
         * re-shows only the ones it fills. Without this, a recycled row would keep views left over
         * from the topic it showed before.
         */
        override fun convert(helper: BaseViewHolder, topicBean: TopicBean) {
            // region setup topic's title and summary
            helper.setText(R.id.fq, topicBean.title?.trim())
                    .setText(R.id.ff, topicBean.createdTimeCountDown)
                    .setText(R.id.fm, topicBean.summary?.trim())
                    .addOnClickListener(R.id.c_)
                    .setGone(R.id.c_, topicBean.hasInstantView())
                    // region setup three news
                    .setGone(R.id.`as`, false)
                    .setGone(R.id.at, false)
                    .setGone(R.id.au, false)
                    .setGone(R.id.fi, false)
                    .setGone(R.id.g1, false)
                    // endregion
                    // region last position indicator
                    .setGone(R.id.fd, topicBean.shouldShowLastPosition)
                    // endregion
                    .addOnLongClickListener(R.id.fm)
            // endregion
            // region bind expandable text view
            val expandLayout = helper.itemView.findViewById<ExpandableLayout>(AppResources.ViewIds.expandLayout)
            val expandTextView = helper.itemView.findViewById<ExpandableTextView>(AppResources.ViewIds.tvSummary)
            // Colors follow the topic's stored read flag, so a recycled row takes the read state
            // of its new topic and not its old one.
            applyThemeColors(topicBean.isAlreadyRead,
                    expandTextView,
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle),
                    helper.itemView.findViewById<LinearLayout>(AppResources.ViewIds.clActionContainer))
            // Every bind restores the item's own summary and link list state, so a recycled row
            // never keeps the expanded state of the item it showed before.
            expandLayout.setExpanded(topicBean.moreExpand)
            expandTextView.setExpanded(topicBean.isTextExpand)
            // endregion
            expandTextView.setOnClickListener {
                expandTextView.toggle()
                // The expanded state is read back from the view after toggling and stored on the
                // bean, so that the next bind restores it.
                topicBean.isTextExpand = expandTextView.isExpanded()
                // Colors switch to read only on the first tap of an unread topic. Once
                // isAlreadyRead is set, later taps only toggle the text.
                if (!topicBean.isAlreadyRead) {
                    applyThemeColors(true,
                            expandTextView,
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle),
                            helper.itemView.findViewById<LinearLayout>(AppResources.ViewIds.clActionContainer))
                }
                topicBean.isAlreadyRead = true
            }
            // region add click listener
            helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivMoreLink).setOnClickListener {
                expandLayout.toggle()
                // Stored on the bean for the same reason as isTextExpand, so the link list keeps
                // its state across rebinds.
                topicBean.moreExpand = expandLayout.isExpanded()
            }
            helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivDetail).setOnClickListener {
                ToastHelper.show("显示话题详情")
            }
            helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivInstantRead).setOnClickListener {
                // Taps are ignored while isParentInvisible returns true, so the bottom sheet is
                // not opened from a hidden page.
                if (isParentInvisible()) return@setOnClickListener
                // Instant-read related topic.
                toggleBottomSheet(expand = true, topicId = topicBean.id)
            }
            // Reuses the detail icon's handler, so changing that handler changes this link too.
            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSeeMoreLink).setOnClickListener {
                // Simulate click.
                helper.itemView.findViewById<ImageView>(AppResources.ViewIds.ivDetail).performClick()
            }
            // endregion
            bindNewsItems(helper, topicBean)
        }

        private fun bindNewsItems(helper: BaseViewHolder, topicBean: TopicBean) {
            // region setup three news
            val newsArray = topicBean.newsArray
            if (newsArray != null && newsArray.isNotEmpty()) {
                // newsCount is read separately from the size of newsArray. For example, newsCount
                // 5 makes hasMore true and passes 5 - 3 = 2 to the string, while newsCount 3
                // leaves both views gone.
                val hasMore = topicBean.newsCount > 3
                helper.setGone(R.id.fi, hasMore)
                        .setGone(R.id.g1, hasMore)
                if (hasMore) {
                    val seeMoreNewsTextView = helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSeeMoreLink)
                    seeMoreNewsTextView.text = getString(R.string.bg,
                            topicBean.newsCount - 3)
                }
                // Indexes above 2 match no branch, so at most three news are bound. Slots without
                // a news item stay hidden from convert.
                for (index in 0 until newsArray.size) {
                    val newsBean = newsArray[index]
                    when (index) {
                        0 -> {
                            bindFirstNews(helper, newsBean)
                        }
                        1 -> bindSecondNews(helper, newsBean)
                        2 -> bindThirdNews(helper, newsBean)
                    }// only show first 3 news
                }
            }
            // endregion
        }

        /**
         * bindFirstNews, bindSecondNews and bindThirdNews differ only in their view ids. Each
         * re-shows its slot, colors it by the news item's read flag, and on tap opens the news URL
         * in the bottom sheet and marks the item read.
         */
        private fun bindFirstNews(helper: BaseViewHolder, newsBean: NewsBean) {
            applyThemeColors(
                    newsBean.isAlreadyRead,
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle1),
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName1),
                    helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer1))
            helper.setText(R.id.fr, newsBean.title)
                    .setText(R.id.fj, newsBean.siteName)
                    .setText(R.id.fn, newsBean.publishDateCountDown)
                    .setGone(R.id.`as`, true)
            val newsView = helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer1)
            newsView.setOnClickListener {
                if (isParentInvisible()) return@setOnClickListener
                // Instant-read an article.
                toggleBottomSheet(expand = true, instantViewWebUrl = newsBean.safeUrl)
                // As with the topic, colors are switched only on the first tap. The bean flag
                // keeps later binds consistent.
                if (!newsBean.isAlreadyRead) {
                    applyThemeColors(
                            true,
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle1),
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName1),
                            helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer1))
                }
                newsBean.isAlreadyRead = true
            }
        }

        private fun bindSecondNews(helper: BaseViewHolder, newsBean: NewsBean) {
            applyThemeColors(
                    newsBean.isAlreadyRead,
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle2),
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName2),
                    helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer2))
            helper.setText(R.id.fs, newsBean.title)
                    .setText(R.id.fk, newsBean.siteName)
                    .setText(R.id.fo, newsBean.publishDateCountDown)
                    .setGone(R.id.at, true)
            val newsView = helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer2)
            newsView.setOnClickListener {
                if (isParentInvisible()) return@setOnClickListener
                // Instant-read an article.
                toggleBottomSheet(expand = true, instantViewWebUrl = newsBean.safeUrl)
                if (!newsBean.isAlreadyRead) {
                    applyThemeColors(
                            true,
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle2),
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName2),
                            helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer2))
                }
                newsBean.isAlreadyRead = true
            }
        }

        private fun bindThirdNews(helper: BaseViewHolder, newsBean: NewsBean) {
            applyThemeColors(newsBean.isAlreadyRead,
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle3),
                    helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName3),
                    helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer3))
            helper.setText(R.id.ft, newsBean.title)
                    .setText(R.id.fl, newsBean.siteName)
                    .setText(R.id.fp, newsBean.publishDateCountDown)
                    .setGone(R.id.au, true)
            val newsView = helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer3)
            newsView.setOnClickListener {
                if (isParentInvisible()) return@setOnClickListener
                // Instant-read an article.
                toggleBottomSheet(expand = true, instantViewWebUrl = newsBean.safeUrl)
                if (!newsBean.isAlreadyRead) {
                    applyThemeColors(true,
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvTitle3),
                            helper.itemView.findViewById<TextView>(AppResources.ViewIds.tvSiteName3),
                            helper.itemView.findViewById<RelativeLayout>(AppResources.ViewIds.clContainer3))
                }
                newsBean.isAlreadyRead = true
            }
        }
    }

    override fun requestPage() {
        // The same lastCursor selects the page and, read again in onSuccess, decides whether the
        // result is inserted at the top or appended.
        TopicApi.loadTopics(lastCursor)
                .enqueue(object : TopicCallback() {
                    override fun onSuccess(result: PagedList<TopicBean>) {
                        // Cache and adapter changes are posted to the UI thread, because the
                        // adapter drives views.
                        mActivity.runOnUiThread {
                            // An empty cursor means a first page or refresh, so new topics go to
                            // the top. Otherwise the cursor is a paging cursor and the page is
                            // appended.
                            if (lastCursor.isNullOrEmpty()) {
                                // Insert at the top of the cache list.
                                TopicCache.instance.addTopics(0, result.getItems())
                            } else {
                                // Insert to the end of the cache list.
                                TopicCache.instance.addTopics(-1, result.getItems())
                            }

                            // Runs after the new items are in the cache, so a topic marked by
                            // afterRefresh is no longer first once newer topics sit above it. The
                            // adapter is then reset to the whole cache list, and only after that
                            // does the cursor move on to the new last topic.
                            updateLastPositionMarker()
                            mAdapter?.setNewData(TopicCache.instance.topics)

                            updateLastCursor()

                            mAdapter?.loadMoreComplete()
                        }
                    }

                    // Stops the refresh indicator from the callback's finish hook, separately from
                    // the success path.
                    override fun onFinish() {
                        mActivity.runOnUiThread {
                            refreshLayout.isRefreshing = false
                        }
                    }
                })
    }

    override fun initData() {
        // Does nothing if the adapter has not been created yet.
        mAdapter?.setNewData(TopicCache.instance.loadTopics())
    }

    override fun pauseTasks() {
        TopicCache.instance.saveTopics()
    }

    override fun onThemeChanged() {
        // Read state is reapplied to the in-memory topics. When that list is empty, loadTopics is
        // used instead, and nothing happens if both are empty.
        val topics = TopicCache.instance.topics
        if (topics.isNotEmpty()) {
            applyReadState(topics)
        } else {
            val topics2 = TopicCache.instance.loadTopics()
            if (topics2.isNotEmpty()) {
                applyReadState(topics2)
            }
        }
    }

    fun updateLastCursor() {
        // The order of the last loaded topic is the cursor for the next page.
        val topics = TopicCache.instance.topics
        // On an empty cache the cursor keeps its previous value, so the next request asks for the
        // same page again.
        if (!topics.isNullOrEmpty()) {
            lastCursor = topics.last().order
        }
    }

    override fun afterRefresh() {
        // Mark the first topic as the last position.
        val topics = TopicCache.instance.topics
        if (!topics.isNullOrEmpty()) {
            // The current first topic is marked. After a refresh inserts newer topics above it,
            // this topic is no longer first, and updateLastPositionMarker can show the indicator on
            // it.
            topics.first().isLastPosition = true
        }
    }

    // Show the last position indicator on only one marked topic, never on the
    // first topic of the list.
    private fun updateLastPositionMarker() {
        // Example: cache [X, Y, A, B] with only A marked gives showedPositions [A]. A is not
        // first, so A shows the indicator. With A and B both marked, both are cleared, then A, the
        // earlier one in list order, is shown. If the only marked topic is the first one, nothing
        // is changed.
        val topics = TopicCache.instance.topics
        if (!topics.isNullOrEmpty()) {
            val topicLastPosition = topics.first()
            // Get all items marked as last position.
            val showedPositions = topics.filter {
                it.isLastPosition
            }
            if (showedPositions.isNotEmpty()) {
                if (showedPositions.size > 1) {
                    // Hide all showed indicators.
                    showedPositions.forEach {
                        it.shouldShowLastPosition = false
                    }
                }
                // Show indicator on a marked item other than the first topic.
                val acceptablePosition = showedPositions.filter {
                    // Topics are compared by id, not by reference, against the current first
                    // topic.
                    topicLastPosition.id != it.id
                }
                if (acceptablePosition.isNotEmpty()) {
                    acceptablePosition[0].shouldShowLastPosition = true
                }
            }
        }
    }

    companion object {

        fun newInstance(): TopicFragment {
            return TopicFragment()
        }
    }
}
