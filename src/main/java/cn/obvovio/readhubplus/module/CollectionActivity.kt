/*
 * Shows the stored collected news items for a date picked on a calendar, with two bottom sheets
 * opened from toolbar icons. initBeforeLayout applies the window colors and theme. initViews then
 * builds the calendar, list, sheets and click listeners in that order, and loads today's items and
 * calendar schemes from NewsDao. Picking a day stores it in selectedDate and reloads the list.
 * Deleting a row clears the item's collection flag and reloads both the list and the schemes for
 * selectedDate. Back closes any open sheet before it leaves the screen.
 */
package cn.obvovio.readhubplus.module

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import android.support.v4.content.ContextCompat
import android.support.v4.app.FragmentActivity

import cn.obvovio.readhubplus.R
import cn.obvovio.base.BaseActivity
import cn.obvovio.readhubplus.db.dao.NewsDao
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.utils.AppPrefs
import cn.obvovio.readhubplus.widgets.FastScrollLinearLayoutManager

import com.blankj.utilcode.util.SpanUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.support.design.widget.BottomSheetBehavior
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarUtil
import com.haibin.calendarview.CalendarView

import kotlinx.android.synthetic.main.a.*
import kotlinx.android.synthetic.main.j.view.*

import java.util.Date

class CollectionActivity : BaseActivity() {
    /**
     * Set in initCalendar to a 1-based month: java.util.Calendar.MONTH is 0-based, so June gives 5
     * + 1 = 6.
     */
    var currentMonth: Int = 0
    private var collectionsAdapter: CollectionsAdapter? = null
    /**
     * Starts as today and is replaced on each calendar selection; the delete handler reloads for
     * this date.
     */
    var selectedDate: Calendar? = createToday()

    lateinit var sheetExpressBehavior: BottomSheetBehavior<View>
    lateinit var sheetAnalyzeBehavior: BottomSheetBehavior<View>

    /**
     * Binds one collected NewsBean per row of layout j, starting from an empty list.
     */
    inner class CollectionsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.j, ArrayList()) {

        override fun convert(helper: BaseViewHolder, item: NewsBean) {
            // The text size is read from prefs on every bind, so a rebind picks up a changed
            // setting.
            val txSize = AppPrefs.ThemeConfig.getTextSize()
            val stringBuilder = SpanUtils()
            stringBuilder.append(item.safeTitle)
            helper.setText(R.id.fa, stringBuilder.create())
            helper.itemView.fa.textSize = txSize
            helper.itemView.fa.setOnClickListener { PostListActivity.start(mActivity, item.safeTitle, item.summary, item.url, item.safeName) }
            helper.itemView.tvDelete.setOnClickListener {
                // Only the first stored record that matches is updated; if there is no match, the
                // tap does nothing.
                val list = NewsDao.getInstance().findByNews(item)
                if (list.size > 0) {
                    list[0].isCollection = false
                    list[0].tryDeleteSelf()
                    // The row is removed at once, then the list is reloaded for selectedDate and
                    // the schemes are refreshed so the calendar marks follow the deletion.
                    collectionsAdapter?.remove(helper.layoutPosition)
                    loadCollections(selectedDate)
                    loadSchemes(selectedDate)
                }
            }

            helper.itemView.fa.setOnLongClickListener {
                // Sharing needs a non-null summary that is still non-empty after trimming; the
                // listener returns true either way, so the long press is always consumed.
                if (item.summary != null && !TextUtils.isEmpty(item.safeSummary)) {
                    shareNews(item)
                }
                true
            }
        }

        private fun shareNews(bean: NewsBean) {
            ShareDialogFragment.show(mActivity as FragmentActivity, bean.title, bean.safeSummary, bean.safeUrl, bean.safeName, 0, bean.id)
        }
    }

    override fun onBackPressed() {
        // If either sheet is visible, back hides both and stays on this screen.
        if (!isExpressSheetHidden || !isAnalyzeSheetHidden) {
            hideExpressSheet()
            hideAnalyzeSheet()
        } else {
            super.onBackPressed()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val today = createToday()

        initCalendar()
        initRecyclerView()
        initBottomSheets()
        setClickListeners()

        // selectedDate also starts as today, so this first load matches what a delete would
        // reload.
        loadCollections(today)
        loadSchemes(today)

    }

    override fun initBeforeLayout() {
        applyTheme()
    }

    override fun getLayoutId(): Int {
        return R.layout.a
    }

    private fun initCalendar() {

        val today = java.util.Calendar.getInstance()
        val year = today.get(java.util.Calendar.YEAR)
        currentMonth = today.get(java.util.Calendar.MONTH) + 1
        // The selectable range runs from year 2019, month 5, day 1 up to day 31 of the current
        // month; currentMonth must be set first.
        calendarView.setRange(2019, 5, 1, year, currentMonth, 31)
        calendarView.scrollToCurrent()
        tvYear.text = calendarView.curYear.toString()
        tvMonthDay.text = getString(R.string.month_day, calendarView.curMonth, calendarView.curDay)
        tvLunar.text = getString(R.string.bw)

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Out-of-range taps are ignored.
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            // A selection updates the header and the list but not the schemes, which change only
            // on load or delete.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                tvYear.text = calendar.year.toString()
                tvMonthDay.text = getString(R.string.month_day, calendar.month, calendar.day)
                tvLunar.text = getString(R.string.bw)

                selectedDate = calendar
                loadCollections(calendar)
            }
        })
    }

    private fun loadCollections(calendar: Calendar?) {
        val collections = NewsDao.getInstance().queryCollections(calendar)
        // A null or empty result shows a freshly inflated empty view and clears the rows.
        if (collections == null || collections.isEmpty()) {
            collectionsAdapter?.setEmptyView(View.inflate(mActivity, R.layout.p, null))
            collectionsAdapter?.setNewData(emptyList())
        } else {
            collectionsAdapter?.setNewData(collections)
        }
    }

    private fun loadSchemes(calendar: Calendar?) {
        val schemeMap = NewsDao.getInstance().querySchemes(calendar)
        calendarView.setSchemeDate(schemeMap)
    }

    /**
     * Builds the calendar library's Calendar for the current date from the "yyyy", "MM" and "dd"
     * fields of one Date.
     */
    private fun createToday(): Calendar {
        val today = Calendar()

        val now = Date()
        today.setYear(CalendarUtil.getDate("yyyy", now))
        today.setMonth(CalendarUtil.getDate("MM", now))
        today.setDay(CalendarUtil.getDate("dd", now))

        return today
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = FastScrollLinearLayoutManager(mActivity)
        collectionsAdapter = CollectionsAdapter()
        // Load-more is off because each query returns the whole day at once.
        collectionsAdapter?.setEnableLoadMore(false)
        recyclerView.adapter = collectionsAdapter
    }

    /**
     * The bar color depends on night mode; setTheme then applies the theme id from prefs.
     */
    private fun applyTheme() {
        if (AppPrefs.ThemeConfig.isNightMode()) {
            applyWindowColors(ContextCompat.getColor(mActivity, R.color.ah))
        } else {
            applyWindowColors(ContextCompat.getColor(mActivity, R.color.w))
        }

        setTheme(AppPrefs.ThemeConfig.getThemeId())
    }

    private fun setClickListeners() {
        ivBack2Today.setOnClickListener {
            val today = createToday()
            // Scrolls the calendar back to today's date.
            calendarView.scrollToCalendar(today.year, today.month, today.day)
        }
        ivBack.setOnClickListener { finish() }
        ivMakeExpress.setOnClickListener { toggleExpressSheet() }
        ivAnalyze.setOnClickListener { toggleAnalyzeSheet() }
    }

    private fun initBottomSheets() {
        sheetExpressBehavior = BottomSheetBehavior.from(llSheetExpress)
        // Both sheets start hidden and hideable, so the STATE_HIDDEN checks in the toggles and in
        // back handling see them as closed.
        sheetExpressBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetExpressBehavior.isHideable = true
        sheetExpressBehavior.setBottomSheetCallback(expressSheetCallback)

        sheetAnalyzeBehavior = BottomSheetBehavior.from(llSheetAnalyze)
        sheetAnalyzeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetAnalyzeBehavior.isHideable = true
        sheetAnalyzeBehavior.setBottomSheetCallback(analyzeSheetCallback)
    }

    private fun toggleExpressSheet() {
        if (isExpressSheetHidden)
            expandExpressSheet()
        else
            hideExpressSheet()
    }

    private fun toggleAnalyzeSheet() {
        if (isAnalyzeSheetHidden)
            expandAnalyzeSheet()
        else
            hideAnalyzeSheet()
    }

    private fun applyWindowColors(color: Int) {
        // This flag is needed for the status and navigation bar colors set below to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        window.navigationBarColor = color

        updateSystemUiFlags()
    }

    private fun updateSystemUiFlags() {
        val decorView = window.decorView

        // In night mode this replaces the flags with LAYOUT_STABLE, which leaves light status-bar
        // icons. In day mode on M and later it asks for dark status-bar icons; below M the flags
        // stay unchanged.
        if (AppPrefs.ThemeConfig.isNightMode()) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private val isExpressSheetHidden: Boolean
        get() = sheetExpressBehavior.state == BottomSheetBehavior.STATE_HIDDEN

    private val isAnalyzeSheetHidden: Boolean
        get() = sheetAnalyzeBehavior.state == BottomSheetBehavior.STATE_HIDDEN

    // Opening one sheet hides the other
    private fun expandExpressSheet() {
        sheetExpressBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        hideAnalyzeSheet()
    }

    private fun hideExpressSheet() {
        sheetExpressBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun expandAnalyzeSheet() {
        sheetAnalyzeBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        hideExpressSheet()
    }

    private fun hideAnalyzeSheet() {
        sheetAnalyzeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private val expressSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    private val analyzeSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    companion object {

        /**
         * Opens this screen with a plain intent that carries no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, CollectionActivity::class.java)
            activity.startActivity(intent)
        }
    }

}
