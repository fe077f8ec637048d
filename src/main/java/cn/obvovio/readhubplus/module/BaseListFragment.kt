/*
 * Provides the shared behaviour for paged list fragments. initView wires the SwipeRefreshLayout
 * and RecyclerView, installs the layout manager, a scroll listener and the subclass adapter, then
 * calls initData. The first visible moment starts a refresh; a refresh resets lastCursor before
 * requestPage and then calls afterRefresh, while load-more calls requestPage alone. applyReadState
 * recolours the visible rows by read flag and night mode, recursing into each row, and then
 * empties the RecyclerView's view caches. Subclasses supply the adapter, page requests and pause
 * work, and bottom-sheet calls are forwarded to the host MainActivity.
 */
package cn.obvovio.readhubplus.module

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.base.ViewCacheFragment
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.util.NightModeSettings
import cn.obvovio.readhubplus.widgets.FastScrollLinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 分页列表类Fragment的基类
 */
abstract class BaseListFragment : ViewCacheFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    open lateinit var refreshLayout: SwipeRefreshLayout
    open lateinit var recyclerView: RecyclerView
    /**
     * Null means no cursor. onRefresh sets it to null before each refresh request, and load-more
     * leaves it unchanged.
     */
    open var lastCursor: String? = null

    override fun layoutResId(): Int = R.layout.ad

    override fun initView(view: View, savedInstanceState: Bundle?) {
        refreshLayout = view.findViewById(R.id.dn)
        refreshLayout.setOnRefreshListener(this)
        recyclerView = view.findViewById(R.id.dm)
        setupRecyclerView()
        initData()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // onRefresh() is called directly and does not touch refreshLayout, so the refreshing flag
        // is set here.
        refreshLayout.isRefreshing = true
        onRefresh()
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        pauseTasks()
    }

    override fun onDetach() {
        super.onDetach()
        onDetachHook()
    }

    override fun onLoadMoreRequested() {
        // Load-more and refresh both call requestPage(). Only a refresh clears lastCursor first
        // and then calls afterRefresh().
        requestPage()
    }

    override fun onRefresh() {
        // Cleared before requestPage() so that a refresh starts with no lastCursor set.
        lastCursor = null
        requestPage()
        afterRefresh()
    }

    /**
     * Casts mActivity to MainActivity, so a fragment hosted by any other activity throws
     * ClassCastException here and in isBottomSheetExpanded.
     */
    fun toggleBottomSheet(expand: Boolean = true, topicId: String? = null,
                          instantViewWebUrl: String? = null) {
        (mActivity as MainActivity).toggleBottomSheet(expand, topicId, instantViewWebUrl)
    }

    private fun isBottomSheetExpanded(): Boolean {
        return (mActivity as MainActivity).isBottomSheetExpanded()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = FastScrollLinearLayoutManager(mActivity)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 界面发生滚动时，如果底部弹出层已展开，先隐藏
                if (isBottomSheetExpanded()) {
                    toggleBottomSheet(false)
                }
            }
        })

        setupAdapter()
    }

    private fun setupAdapter() {
        // getAdapter is called only here. If it returns null, the load-more setup is skipped and
        // the RecyclerView is given a null adapter.
        val adapter = getAdapter()
        adapter?.setEnableLoadMore(true)
        adapter?.setOnLoadMoreListener(this, recyclerView)
        // A preload count of 0 requests the next page only when the last item is reached, not some
        // rows earlier.
        adapter?.setPreLoadNumber(0)
        adapter?.disableLoadMoreIfNotFullPage()
        recyclerView.adapter = adapter
    }

    /**
     * Every view gets the read-state background, and TextViews also get the matching text colour.
     */
    fun applyThemeColors(isRead: Boolean, vararg views: View) {
        for (view in views) {
            view.setBackgroundColor(getBackgroundColor(isRead))
            if (view is TextView) {
                view.setTextColor(
                        getTextColor(isRead))
            }
        }
    }

    private fun getTextColor(isRead: Boolean): Int {
        // Four cases: night and read picks cf, night and unread c9, day and read an, day and
        // unread ah.
        return if (NightModeSettings.isNightMode())
            ContextCompat.getColor(mActivity,
                    if (isRead) R.color.cf else R.color.c9)
        else
            ContextCompat.getColor(mActivity,
                    if (isRead) R.color.an else R.color.ah)
    }

    private fun getBackgroundColor(isRead: Boolean): Int {
        return if (NightModeSettings.isNightMode())
            // In night mode the background ignores isRead, and only the text colour changes.
            ContextCompat.getColor(mActivity, R.color.cg)
        else
            ContextCompat.getColor(mActivity,
                    if (isRead) R.color.al else R.color.ao)
    }

    /**
     * 1. 列表项的已读、未读状态转换;
     * 2. 以及已读、未读色值设定
     */
    protected fun applyReadState(datas: List<*>) {
        // Child i of the RecyclerView is paired with datas[i], so datas needs at least childCount
        // entries. Items that are neither TopicBean nor NewsBean are coloured as unread.
        val childCount = recyclerView.childCount
        for (i in 0..childCount - 1) {
            val itemView = recyclerView.getChildAt(i) as ViewGroup
            var isAlreadyRead = false
            if (datas[i] is TopicBean) {
                isAlreadyRead = (datas[i] as TopicBean).isAlreadyRead
            } else if (datas[i] is NewsBean) {
                isAlreadyRead = (datas[i] as NewsBean).isAlreadyRead
            }
            val backgroundColor = getBackgroundColor(isAlreadyRead)
            val textColor = getTextColor(isAlreadyRead)
            applyColorsRecursively(itemView, backgroundColor, textColor)
        }
        // Runs after recolouring because cached views were not touched here and would otherwise be
        // reused with their old colours.
        clearRecycledViews()
    }

    private fun applyColorsRecursively(itemView: ViewGroup, backgroundColor: Int,
                                       textColor: Int) {
        val childCount = itemView.childCount
        for (i in 0..childCount - 1) {
            val child = itemView.getChildAt(i)
            // Every child except bi gets the flat background; g1 then has it replaced by the theme
            // resource resolved from attribute d6.
            if (child.id != R.id.bi) {
                child.setBackgroundColor(backgroundColor)
            }
            if (child.id == R.id.g1) {
                val value = TypedValue()
                mActivity.theme.resolveAttribute(R.attr.d6, value, true)
                child.setBackgroundResource(value.resourceId)
            }
            if (child is TextView) {
                child.setTextColor(textColor)
                // fd keeps a transparent background and the fixed aj colour instead of the
                // read-state text colour.
                if (child.id == R.id.fd) {
                    child.setBackgroundColor(Color.TRANSPARENT)
                    child.setTextColor(
                            ContextCompat.getColor(mActivity,
                                    R.color.aj))
                }
            } else if (child is ImageView) {
                child.setBackgroundColor(Color.TRANSPARENT)
            } else if (child is ViewGroup) {
                if (child.id == R.id.bi) {
                    val linkContainer = child.getChildAt(0)
                    // Inside bi, only the first child is handled, and only when its id is cu. Its
                    // background must be a GradientDrawable or the cast throws, and the drawable
                    // is tinted rather than replaced so its shape is kept.
                    if (linkContainer.id == R.id.cu) {
                        val background = linkContainer.background as GradientDrawable
                        background.setColor(backgroundColor)
                        applyColorsRecursively(linkContainer as ViewGroup, backgroundColor, textColor)
                    }
                } else if (child is RelativeLayout) {
                    applyColorsRecursively(child, backgroundColor, textColor)
                }
            }
        }
    }

    private fun clearRecycledViews() {
        try {
            // clear all recycled views,因为 view 属性改变了
            val recyclerField = RecyclerView::class.java.getDeclaredField("mRecycler")
            recyclerField.isAccessible = true

            val recyclerClass = RecyclerView.Recycler::class.java
            val clearMethod = recyclerClass.getDeclaredMethod("clear")
            clearMethod.isAccessible = true

            clearMethod.invoke(recyclerField.get(recyclerView))

            // 回收掉缓存的view
            val pool = recyclerView.recycledViewPool
            pool.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    // 预留，当前无操作
    private fun onDetachHook() {}

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * Called only from setupAdapter during initView, before initData runs; it may return null.
     */
    abstract fun getAdapter(): BaseQuickAdapter<*, BaseViewHolder>?

    abstract fun requestPage()

    /**
     * Called from onFragmentPause after the base class handling.
     */
    abstract fun pauseTasks()

    /**
     * Invoked right after requestPage returns on a refresh, and never on load-more.
     */
    abstract fun afterRefresh()

    abstract fun onThemeChanged()

}
