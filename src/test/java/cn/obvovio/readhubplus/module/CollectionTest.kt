/*
 * Checks the collection screen against beans put straight into the NewsDao box, which setUp
 * empties first. Beans are dated today or one of two other days of this month, so the markers, the
 * newest-first day list, deletion and the opening of a post all trace to exact ids. Helpers read
 * rows from the adapter's data and markers from the calendar's day texts. They also idle the
 * looper a second after each action, so posted work finishes before the next check.
 */
package cn.obvovio.readhubplus.module

import android.os.Looper
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.db.dao.NewsDao
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.CalendarView
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Fixes the screen at 360 by 640 dp, so the calendar and list lay out at one known size in every
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class CollectionTest {
    private val now = Calendar.getInstance()
    private val year = now.get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so one is added to get the 1 to 12 month that the beans and
     * scrollToCalendar take; March gives 3.
     */
    private val month = now.get(Calendar.MONTH) + 1
    private val today = now.get(Calendar.DAY_OF_MONTH)
    /**
     * These days differ from today and from each other: otherDay is 1, or 2 when today is 1;
     * emptyDay is 3, or 4 when today is 3. No bean ever gets emptyDay.
     */
    private val otherDay = if (today == 1) 2 else 1
    private val emptyDay = if (today == 3) 4 else 3

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        NewsDao.getInstance().box.removeAll()
    }

    /**
     * Stores one collected bean on the given day of this month. at is its time stamp, and later
     * stamps list first, so b (2000) sits above a (1000).
     */
    private fun collect(id: String, day: Int, at: Long) = NewsDao.getInstance().box.put(NewsBean(
            url = "https://example.org/$id", siteName = "站点$id", collectedTimeStamp = at,
            collectedDayOfMonth = day, collectedMonthOfYear = month, collectedYear = year).apply {
        this.id = id
        title = "收藏$id"
        summary = "摘要$id"
        isCollection = true
    })

    /**
     * Runs main-looper tasks due within the next second of fake time, so posted list updates and
     * short animations end first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun launch() = Robolectric.buildActivity(CollectionActivity::class.java).setup().get().also { idle() }

    /**
     * Reads ids from the adapter's data rather than its views, so a day showing only the empty
     * view gives an empty list.
     */
    private fun CollectionActivity.rows() =
            (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.map { (it as NewsBean).id }

    private fun CollectionActivity.row(position: Int) =
            findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /** The days the calendar shows with a marker (number, line break, marker). */
    private fun CollectionActivity.markedDays(): Set<Int> {
        val days = HashSet<Int>()
        val weeks = findViewById<ViewGroup>(R.id.calendarView)
        // Children of the calendar view are taken as week rows, and their children as day
        // TextViews. A marked day reads number, line break, marker: 12 with a break and a marker
        // adds 12, while a plain 13 is skipped.
        for (w in 0 until weeks.childCount) for (d in 0 until (weeks.getChildAt(w) as ViewGroup).childCount) {
            val text = ((weeks.getChildAt(w) as ViewGroup).getChildAt(d) as TextView).text.toString()
            if (text.contains("\n")) days.add(text.substringBefore("\n").toInt())
        }
        return days
    }

    @Test
    fun listsTheSelectedDayMarksItsDaysDeletesAndOpensThePost() {
        collect("a", today, 1000)
        collect("b", today, 2000)
        collect("c", otherDay, 3000)
        val activity = launch()
        assertEquals(listOf("b", "a"), activity.rows())
        assertEquals(setOf(today, otherDay), activity.markedDays())
        assertEquals(ContextCompat.getColor(activity, R.color.w), activity.window.statusBarColor)

        val calendar = activity.findViewById<CalendarView>(R.id.calendarView)
        calendar.scrollToCalendar(year, month, otherDay)
        idle()
        assertEquals(listOf("c"), activity.rows())
        assertEquals("收藏c", activity.row(0).findViewById<TextView>(R.id.fa).text.toString())
        assertEquals(activity.getString(R.string.month_day, month, otherDay), activity.findViewById<TextView>(R.id.tvMonthDay).text)
        // With no beans the data is empty, and the only row is the adapter's box around the empty
        // view, whose first child holds the no_collection text.
        calendar.scrollToCalendar(year, month, emptyDay)
        idle()
        assertEquals(emptyList<String>(), activity.rows())
        assertEquals(activity.getString(R.string.no_collection), (activity.row(0) as ViewGroup).getChildAt(0).let { (it as TextView).text })

        activity.findViewById<View>(R.id.ivBack2Today).performClick()
        idle()
        assertEquals(listOf("b", "a"), activity.rows())
        // Each delete removes the top row: first b, then a.
        activity.row(0).findViewById<View>(R.id.tvDelete).performClick()
        idle()
        assertEquals(listOf("a"), activity.rows())
        activity.row(0).findViewById<View>(R.id.tvDelete).performClick()
        idle()
        assertEquals(emptyList<String>(), activity.rows())
        // Emptying today drops its marker, and the box keeps only c, so deletes reach the store
        // and not only the list.
        assertEquals(setOf(otherDay), activity.markedDays())
        assertEquals(listOf("c"), NewsDao.getInstance().box.all.map { it.id })

        calendar.scrollToCalendar(year, month, otherDay)
        idle()
        // A long click opens the share dialog, tagged with its class's simple name; a plain click
        // starts PostListActivity.
        activity.row(0).findViewById<View>(R.id.fa).performLongClick()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ShareDialogFragment::class.java.simpleName))
        activity.row(0).findViewById<View>(R.id.fa).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PostListActivity::class.java.name, intent.component!!.className)

        // Building the post screen from that intent shows that c's title, site name, summary and
        // link travel with it.
        val post = Robolectric.buildActivity(PostListActivity::class.java, intent).setup().get()
        assertEquals("收藏c", post.findViewById<TextView>(R.id.tvPostTitle).text)
        assertEquals("站点c", post.findViewById<TextView>(R.id.tvPostSiteName).text)
        assertEquals("摘要c", post.findViewById<TextView>(R.id.tvPostSummary).text)
        assertEquals("https://example.org/c", shadowOf(post.findViewById<WebView>(R.id.postWebView)).lastLoadedUrl)
    }

    @Test
    fun openingOneSheetHidesTheOtherAndBackClosesThemFirst() {
        val activity = launch()
        val express = BottomSheetBehavior.from(activity.findViewById<View>(R.id.llSheetExpress))
        val analyze = BottomSheetBehavior.from(activity.findViewById<View>(R.id.llSheetAnalyze))
        activity.findViewById<View>(R.id.ivMakeExpress).performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, express.state)
        activity.findViewById<View>(R.id.ivAnalyze).performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, express.state)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, analyze.state)
        // The first back only hides the open sheet; a second back, with no sheet open, finishes
        // the activity.
        activity.onBackPressed()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, analyze.state)
        assertTrue(!activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
