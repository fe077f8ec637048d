/*
 * Drives MainActivity against StandInServer, which setUp turns on after clearing caches and
 * setting up Picasso's provider. Each tab is a BaseListFragment. Helpers find a tab's page, read
 * its adapter data, wait until its refresh ends with an expected count, and scroll a row into view
 * to return its bound item view. The tests cover paging, the news tabs, the bottom sheet with its
 * web view, row taps, the last-position marker, the FAB's taps and scroll behaviour, night mode
 * kept across launches, and a failing server falling back on earlier results.
 */
package cn.obvovio.readhubplus.module

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.obvovio.readhubplus.AppResources
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.StandInServer
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.data.cache.RamNewsCache
import cn.obvovio.readhubplus.pointApiAt
import cn.obvovio.readhubplus.resetCaches
import cn.obvovio.readhubplus.util.NightModeSettings
import cn.obvovio.readhubplus.waitUntil
import cn.obvovio.readhubplus.widgets.ExpandableTextView
import cn.obvovio.readhubplus.widgets.FABScrollBehavior
import cn.obvovio.readhubplus.widgets.expandablelayout.ExpandableLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.squareup.picasso.PicassoProvider
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Kept so a test can tear the activity down and launch again; activity always reads the
     * current controller.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        resetCaches()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        StandInServer.use()
    }

    private fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return activity
    }

    /**
     * Indexes only the BaseListFragments, in the order the fragment manager lists them, which the
     * tests take as tab order.
     */
    private fun page(tab: Int) = activity.supportFragmentManager.fragments.filterIsInstance<BaseListFragment>()[tab]

    private fun data(tab: Int) = (page(tab).recyclerView.adapter as BaseQuickAdapter<*, *>).data

    private fun loaded(tab: Int, size: Int): List<*> {
        // Waits for the refresh to end as well as for the count, so a test never reads a list
        // mid-refresh.
        waitUntil { !page(tab).refreshLayout.isRefreshing && data(tab).size == size }
        return data(tab)
    }

    private fun row(tab: Int, position: Int): View {
        val recyclerView = page(tab).recyclerView
        recyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Whether the sheet is open once its slide has settled. */
    private val sheetOpen: Boolean
        get() {
            // Idles a second so the slide settles. Any state but hidden, collapsed or expanded
            // alike, counts as open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return activity.sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
        }

    @Test
    fun topicsLoadIntoTheFirstTabAndTheListEndAppendsTheNextPage() {
        launch()
        val first = loaded(0, 10)
        assertEquals("topic00", (first[0] as TopicBean).id)
        // Binding the last row asks for the next page, which adds topic10 and topic11 for twelve
        // in all.
        row(0, 9)
        val all = loaded(0, 12)
        assertEquals(listOf("topic10", "topic11"), all.takeLast(2).map { (it as TopicBean).id })
    }

    @Test
    fun aNewsTabLoadsItsOwnType() {
        launch()
        loaded(0, 10)
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        assertTrue(loaded(2, 10).all { (it as NewsBean).id!!.startsWith("dev") })
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The instant-read button loads the row's mobile link. Tapping row 3, which has no
        // summary, loads its plain link and opens the sheet.
        row(2, 0).findViewById<View>(AppResources.ViewIds.ivInstantRead).performClick()
        assertEquals("https://m.dev.example.org/a/0", shadowOf(webView).lastLoadedUrl)
        row(2, 3).performClick() // no summary
        assertEquals("https://dev.example.org/a/3", shadowOf(webView).lastLoadedUrl)
        assertTrue(sheetOpen)
    }

    @Test
    fun theSheetReadsATopicsInstantViewOrANewsLinkAndClosesOnBack() {
        launch()
        loaded(0, 10)
        row(0, 0).findViewById<View>(AppResources.ViewIds.ivInstantRead).performClick()
        // A topic's instant view arrives as HTML through loadDataWithBaseURL only after a request,
        // so the test waits for it.
        waitUntil { shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL != null }
        assertTrue(sheetOpen)
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("芯片领域的第 12 个话题"))
        assertEquals(activity.getString(R.string.ay, "晨报科技"), activity.findViewById<TextView>(R.id.tvOriginalSiteName).text)
        activity.onBackPressed()
        assertFalse(sheetOpen)

        val topic = row(0, 1)
        // The more-link button expands the row's link list. Once it has slid open, tapping the
        // first link loads that news link in the sheet.
        topic.findViewById<View>(AppResources.ViewIds.ivMoreLink).performClick()
        assertTrue(topic.findViewById<ExpandableLayout>(AppResources.ViewIds.expandLayout).isExpanded())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the links slide open
        topic.findViewById<View>(AppResources.ViewIds.clContainer1).performClick()
        assertTrue(sheetOpen)
        assertEquals("https://news.example.org/t1/0", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Changing tabs closes the sheet. Opening it with an empty link only toasts and leaves it
        // closed.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        assertFalse(sheetOpen)
        activity.toggleBottomSheet(true, null, "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.ap), ShadowToast.getTextOfLatestToast())
        assertFalse(sheetOpen)
    }

    @Test
    fun rowTapsExpandAndMarkReadLongPressSharesDetailToasts() {
        launch()
        loaded(0, 10)
        val topic = row(0, 0)
        val summary = topic.findViewById<ExpandableTextView>(AppResources.ViewIds.tvSummary)
        val unread = (summary.background as ColorDrawable).color
        // The first tap on the summary expands it and marks the topic read, switching the
        // background away from its unread colour; a second tap collapses it.
        summary.performClick()
        assertTrue(summary.isExpanded())
        assertTrue((data(0)[0] as TopicBean).isAlreadyRead)
        assertEquals(ContextCompat.getColor(activity, R.color.al), (summary.background as ColorDrawable).color)
        assertFalse(unread == (summary.background as ColorDrawable).color)
        summary.performClick()
        assertFalse(summary.isExpanded())

        topic.findViewById<View>(AppResources.ViewIds.ivDetail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("显示话题详情", ShadowToast.getTextOfLatestToast())

        // A long press on the summary opens the share dialog, and the setting button opens the
        // about dialog; both are found by their class-name tags.
        summary.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ShareDialogFragment::class.java.simpleName))
        activity.findViewById<View>(R.id.ivSetting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(AboutDialog::class.java.simpleName))
    }

    @Test
    fun afterARefreshOnlyThePreviousFirstItemShowsTheLastPositionMarker() {
        // A bean cached before launch is the previous first item. After the refresh it follows the
        // ten fresh ones, making eleven, and it alone is flagged. So only row 10 shows the marker
        // view, while row 0 hides it.
        RamNewsCache.instance.addNews(0, arrayListOf(NewsBean().apply { id = "older"; title = "older" }))
        launch()
        loaded(0, 10)
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        val news = loaded(2, 11).map { it as NewsBean }
        assertEquals("older", news.last().id)
        assertEquals(listOf("older"), news.filter { it.shouldShowLastPosition }.map { it.id })
        assertEquals(View.VISIBLE, row(2, 10).findViewById<View>(R.id.fd).visibility)
        assertEquals(View.GONE, row(2, 0).findViewById<View>(R.id.fd).visibility)
    }

    @Test
    fun fabTapScrollsToTopDoubleTapRefreshesOrClosesTheSheet() {
        launch()
        loaded(0, 10)
        val list = page(0).recyclerView
        // After scrolling to row 6, a single tap scrolls back to the top; two seconds of fake time
        // let the smooth scroll finish.
        list.scrollToPosition(6)
        shadowOf(Looper.getMainLooper()).idle()
        val fab = activity.findViewById<View>(R.id.fab)
        fab.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // Sleeping 350 ms of real time leaves a gap after the earlier tap, so only the two taps
        // below form the double tap that starts a refresh.
        Thread.sleep(350)
        fab.performClick()
        fab.performClick()
        assertTrue(page(0).refreshLayout.isRefreshing)
        loaded(0, 10)

        // With the sheet open, the same double tap closes the sheet instead of refreshing.
        activity.toggleBottomSheet(true, null, "https://example.org/a")
        assertTrue(sheetOpen)
        Thread.sleep(350)
        fab.performClick()
        fab.performClick()
        assertFalse(sheetOpen)

        val behavior = (fab.layoutParams as CoordinatorLayout.LayoutParams).behavior as FABScrollBehavior
        val coordinator = fab.parent as CoordinatorLayout
        // Calls the behaviour as a nested scroll would. dy 20, scrolling down, shrinks the FAB to
        // scale 0, and dy -20 brings it back to 1, each after a second for the animation.
        behavior.onNestedPreScroll(coordinator, fab, list, 0, 20, IntArray(2), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, fab.scaleX)
        behavior.onNestedPreScroll(coordinator, fab, list, 0, -20, IntArray(2), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, fab.scaleX)
    }

    @Test
    fun nightModeSwitchesTheThemeAndIsKeptForTheNextLaunch() {
        launch()
        loaded(0, 10)
        // Night mode is stored by NightModeSettings, so the launch after destroy starts with the
        // night toolbar, and a second click returns to day.
        activity.findViewById<View>(R.id.ivNightMode).performClick()
        assertTrue(NightModeSettings.isNightMode())
        val night = ContextCompat.getColor(activity, R.color.night_toolbar)
        assertEquals(night, (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        controller.pause().stop().destroy()

        launch()
        assertEquals(night, (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        activity.findViewById<View>(R.id.ivNightMode).performClick()
        assertFalse(NightModeSettings.isNightMode())
        assertEquals(ContextCompat.getColor(activity, R.color.day_toolbar),
                (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
    }

    @Test
    fun aFailingRequestToastsAndStopsTheIndicatorTheCacheShowsAtTheNextStart() {
        launch()
        loaded(0, 10)
        controller.pause().stop().destroy()

        resetCaches()
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // every request of the next launch fails to connect.
        pointApiAt("http://localhost:${ServerSocket(0).use { it.localPort }}/")
        launch()
        // Waits for both the toast and the end of refreshing. The ten topics from the first launch
        // still show, topic00 first.
        waitUntil { ShadowToast.getTextOfLatestToast() != null && !page(0).refreshLayout.isRefreshing }
        assertEquals(activity.getString(R.string.`as`), ShadowToast.getTextOfLatestToast())
        assertEquals(10, data(0).size)
        assertEquals("topic00", (data(0)[0] as TopicBean).id)
    }
}
