/*
 * Runs the home screen: a four-page ViewPager of list fragments bound to a sliding tab bar, plus a
 * bottom sheet whose WebView shows either article HTML fetched by topic id or a directly given
 * link. toggleBottomSheet is the one path that opens and closes the sheet. Page swipes, the back
 * key and FAB double-taps all close it through that method, and the sheet callback pauses and
 * resets the WebView whenever it becomes hidden. The theme is chosen from NightModeSettings before
 * inflation. The night toggle swaps the theme, fades a screenshot of the old look over the window,
 * then repaints views and fragments from resolved theme attributes.
 */
package cn.obvovio.readhubplus.module

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import cn.obvovio.common.util.BitmapCompressor
import cn.obvovio.common.util.Logger
import cn.obvovio.common.util.ScreenHelper
import cn.obvovio.common.util.ToastHelper
import android.support.design.widget.BottomSheetBehavior
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.adapter.MainPagerAdapter
import cn.obvovio.readhubplus.base.ViewCacheActivity
import cn.obvovio.readhubplus.data.api.InstantReadApi
import cn.obvovio.readhubplus.data.bean.HomeTabEntity
import cn.obvovio.readhubplus.data.bean.InstantReadBean
import cn.obvovio.readhubplus.data.callback.InstantReadCallback
import cn.obvovio.readhubplus.listener.SimplePageChangeListener
import cn.obvovio.readhubplus.util.NightModeSettings

import com.flyco.tablayout.listener.CustomTabEntity

import kotlinx.android.synthetic.main.a2.*

class MainActivity : ViewCacheActivity() {

    // Assigned in setupViewPager, so it stays null until initTabs has run.
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * BottomSheet
     */
    lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>

    override fun getLayoutId(): Int = R.layout.a2

    override fun initBeforeLayout() {
        // setTheme only affects views inflated afterwards, so the theme is applied here rather
        // than in initViews.
        applyNightModeTheme()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 锁住侧滑菜单，禁止从边缘滑出
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // init bottom sheet
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet).apply {
            // Starting hidden makes isBottomSheetExpanded return false until toggleBottomSheet
            // opens the sheet.
            setState(BottomSheetBehavior.STATE_HIDDEN)
            // Sets the collapsed height that toggleBottomSheet opens to: for example, a 1920 px
            // tall screen gives a 960 px sheet.
            setPeekHeight(ScreenHelper.getScreenHeight() / 2)
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // 收起时，重置瞬读原站名称，并隐藏WebView，释放资源
                        tvOriginalSiteName.visibility = View.INVISIBLE
                        // Resets the bar so the next load climbs from zero instead of showing the
                        // old page's final value.
                        progress.progress = 0
                        nestScroll.scrollTo(0, 0)
                        webView.scrollTo(0, 0)
                        // Kept invisible until ImageLoadingWebClient.onPageFinished shows it
                        // again, so the previous article never flashes before the new one loads.
                        webView.visibility = View.INVISIBLE
                        webView.stopLoading()
                        webView.removeAllViews()
                        webView.onPause()
                    } else {
                        // Runs for every non-hidden state, including dragging and settling, so
                        // onResume can be called several times during one gesture.
                        webView.onResume()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }

        // sheetBehavior is assigned above before initTabs, because the page-change listener and
        // FAB handlers read it through toggleBottomSheet and isBottomSheetExpanded.
        setupWebView()
        setupToolbarListeners()
        setupFabClick()
        initTabs()
    }

    private fun setupToolbarListeners() {
        ivNightMode.setOnClickListener {
            // Flips the stored mode and applies the matching style; eh is the day style and el the
            // night style, the same pairing applyNightModeTheme uses.
            if (NightModeSettings.isNightMode()) {
                NightModeSettings.setDayMode()
                setTheme(R.style.eh)
            } else {
                NightModeSettings.setNightMode()
                setTheme(R.style.el)
            }
            // The screenshot is taken before recolouring, so the overlay shows the old colours
            // fading away over the new ones.
            captureAndFadeScreenshot()
            // setTheme on a running activity does not restyle views that already exist, so colours
            // are resolved again and pushed to each view by hand.
            applyThemeColors()
        }
        ivSetting.setOnClickListener {
            AboutDialog.show(this@MainActivity)
        }
    }

    // Time of the last single tap. lastClickTime is only updated on single taps, so a third quick
    // tap is still measured against the first.
    var lastClickTime = 0L
    @SuppressLint("CheckResult")
    private fun setupFabClick() {
        fab.setOnClickListener {
            // Taps at 1000 ms and 1200 ms differ by 200 ms, which is under 300, so they count as a
            // double tap; taps at 1000 ms and 1400 ms count as two single taps.
            if (System.currentTimeMillis() - lastClickTime < 300) {
                if (isBottomSheetExpanded()) {
                    // 关闭bottom sheet
                    toggleBottomSheet(false)
                } else {
                    (supportFragmentManager.fragments[slideTabLayout.currentTab] as? BaseListFragment)?.let {
                        // The fragment is found by the current tab index in
                        // supportFragmentManager.fragments; if the entry there is not a
                        // BaseListFragment, the cast yields null and the tap does nothing.
                        it.recyclerView.smoothScrollToPosition(0)
                        // The refresh indicator is set before onRefresh so it shows while the
                        // page loads.
                        it.refreshLayout.isRefreshing = true
                        it.onRefresh()
                    }
                }
            } else {
                // A single tap only records the time and scrolls; refreshing needs the second tap.
                lastClickTime = System.currentTimeMillis()
                if (isBottomSheetExpanded()) {
                    // With the sheet open, a single tap scrolls the article back to its top
                    // instead of the list.
                    nestScroll.smoothScrollTo(0, 0)
                    webView.scrollBy(0, 0)
                } else {
                    (supportFragmentManager.fragments[slideTabLayout.currentTab] as? BaseListFragment)?.let {
                        it.recyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause below, so the WebView's JavaScript and other processing pause and
        // resume with the activity.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's native resources; it must not be used after this call.
        webView.destroy()
    }

    override fun onBackPressed() {
        // The back key first closes an open sheet, and only a later press leaves the activity.
        if (isBottomSheetExpanded()) {
            toggleBottomSheet(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun setupViewPager(
        titles: List<CustomTabEntity>,
        fragmentList: ArrayList<Fragment>
    ) {
        // There are four tabs, so a limit of 4 keeps every page's fragment alive. The FAB and
        // theme code then find all of them in supportFragmentManager.fragments.
        viewpager.offscreenPageLimit = 4
        pagerAdapter = MainPagerAdapter(
            mActivity,
            supportFragmentManager,
            fragmentList
        )
        viewpager.adapter = pagerAdapter
        slideTabLayout.setViewPager(viewpager, titles)

        viewpager.addOnPageChangeListener(object : SimplePageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Switching tabs hides any open article.
                toggleBottomSheet(false)
            }
        })
    }

    private fun setupWebView() {
        webView.run {
            // The 400 dp minimum height is converted to pixels by BitmapCompressor.dpToPx.
            minimumHeight = BitmapCompressor.dpToPx(400f)
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }

        webView.settings.run {
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            databaseEnabled = true
            javaScriptEnabled = true
            // Images are off while a page loads so text appears first; ImageLoadingWebClient turns
            // them on once the page finishes. Nothing turns them off again, so later loads fetch
            // images straight away.
            loadsImagesAutomatically = false
            // The client receives the settings object because it needs to switch image loading on.
            webView.webViewClient = ImageLoadingWebClient(this)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Logger.e("onProgressChanged >>> $newProgress")
                // WebView reports progress from 0 to 100, which matches the bar's default range.
                progress.progress = newProgress
            }
        }
    }

    // Holds the WebView's settings. When a page finishes, it turns images on and makes the WebView
    // visible, undoing the hidden state set when the sheet closes.
    class ImageLoadingWebClient(val settings: WebSettings) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.e("onPageFinished >>> url = $url")
            settings.loadsImagesAutomatically = true
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化首页各标签页及其 Fragment
     */
    private fun initTabs() {
        // Each entry's position and the integer given to HomeTabEntity are both its tab index,
        // from 0 to 3.
        val titles = ArrayList<HomeTabEntity>().apply {
            add(0, HomeTabEntity("\u70ed\u95e8\u8bdd\u9898", 0))
            add(1, HomeTabEntity("\u79d1\u6280\u52a8\u6001", 1))
            add(2, HomeTabEntity("\u5f00\u53d1\u8005", 2))
            add(3, HomeTabEntity("\u533a\u5757\u94fe", 3))
        }

        val fragments = ArrayList<Fragment>().apply {
            titles.forEach {
                // Adds one fragment per tab in the same order, so tab i shows fragments[i].
                add(it.getContentFragment())
            }
        }

        setupViewPager(titles, fragments)
    }

    /**
     * 切换BottomSheet
     * @param isExpand 是否展开
     * @param topicId 话题 id，用于拉取瞬读内容
     * @param instant 直接加载的链接
     */
    fun toggleBottomSheet(
        isExpand: Boolean = true,
        topicId: String? = null,
        instant: String? = null
    ) {
        Logger.e("toggleBottomSheet >>> topicId = $topicId")
        if (isExpand) {
            // A non-empty topicId wins over instant when both are given.
            if (topicId?.isNotEmpty() == true) {
                // Opens to the half-screen peek height set in initViews.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)

                // 拉取瞬读API
                InstantReadApi
                    .requestInstantRead(topicId)
                    .enqueue(object : InstantReadCallback() {
                        override fun onSuccess(result: InstantReadBean) {
                            // Posting to the UI thread keeps the WebView and TextView updates on
                            // the main thread, whatever thread the callback runs on.
                            runOnUiThread {
                                // Passing a null base URL means relative links and images in the
                                // returned HTML have no origin to resolve against.
                                webView.loadDataWithBaseURL(
                                    null,
                                    buildHtmlPage(result.content),
                                    "text/html",
                                    "UTF-8",
                                    null
                                )
                                // Formats R.string.ay with the source site's name and shows the
                                // label, which was hidden when the sheet last closed.
                                tvOriginalSiteName.text =
                                        getString(R.string.ay, result.siteName)
                                tvOriginalSiteName.visibility = View.VISIBLE
                            }
                        }
                    })
            } else if (instant?.isNotEmpty() == true) {
                // A direct link loads as is; the site-name label stays hidden from the last reset.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                // 加载链接
                webView.loadUrl(instant)
            } else {
                // With neither a topic id nor a link, only a toast is shown and the sheet state is
                // left unchanged.
                ToastHelper.show(R.string.ap)
            }
        } else {
            // Hiding triggers the onStateChanged branch in initViews, which resets and pauses the
            // WebView.
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * BottomSheet是否展开
     */
    fun isBottomSheetExpanded(): Boolean {
        // Any state other than hidden counts, including collapsed at half height and mid-drag
        // states.
        return sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * 构造Web页面
     * @param content 返回的html
     */
    fun buildHtmlPage(content: String?): String {
        // Wraps the returned fragment in a full page with a viewport that disables zoom and CSS
        // that caps image width at the screen width. content is joined as is, so a null becomes
        // the literal text "null".
        return ("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<link rel=\"stylesheet\" href=\"https://unpkg.com/mobi.css/dist/mobi.min.css\">" +
                "<style>img {max-width:100% !important; width:auto; height:auto;}" +
                "body {font-size: 100%;word-spacing:100%;margin:0 10px;padding:0 10px;}" +
                "</style></head><body style:'height:auto;max-width: 100%; width:auto;'>" +
                content + "</body></html>")
                .apply {
                    // Logs the whole generated page.
                    Logger.e(this)
                }
    }

    /**
     * 应用夜间/日间模式
     */
    private fun applyNightModeTheme() {
        // Uses the same style pairing as the toolbar toggle: el for night and eh for day.
        if (NightModeSettings.isNightMode()) {
            setTheme(R.style.el)
        } else {
            setTheme(R.style.eh)
        }
    }

    // Resolves seven colour attributes from the current theme and paints the toolbar, tabs, pager,
    // bottom sheet and status bar with them, then tells each list fragment to recolour itself.
    private fun applyThemeColors() {
        // 定义属性
        val listAttrToolbarBg = TypedValue()
        val listAttrIconColor = TypedValue()
        val listAttrFragmentBackgroundColor = TypedValue()
        val listAttrTitleTextColor = TypedValue()
        val listAttrStatusBarColor = TypedValue()
        val listAttrUnderlineColor = TypedValue()
        val listAttrProgressBg = TypedValue()
        // 关联属性
        theme.run {
            // With resolveRefs set to true, each TypedValue gets the colour resource the attribute
            // points to in resourceId, which ContextCompat.getColor then reads.
            resolveAttribute(R.attr.dd, listAttrToolbarBg, true)
            resolveAttribute(R.attr.de, listAttrIconColor, true)
            resolveAttribute(R.attr.d7, listAttrFragmentBackgroundColor, true)
            resolveAttribute(R.attr.db, listAttrTitleTextColor, true)
            resolveAttribute(R.attr.dc, listAttrStatusBarColor, true)
            resolveAttribute(R.attr.d6, listAttrUnderlineColor, true)
            resolveAttribute(R.attr.cy, listAttrProgressBg, true)
        }

        // get color
        val toolbarColor = ContextCompat.getColor(mActivity, listAttrToolbarBg.resourceId)
        val iconColor = ContextCompat.getColor(mActivity, listAttrIconColor.resourceId)
        val backgroundColor = ContextCompat.getColor(mActivity, listAttrFragmentBackgroundColor.resourceId)
        val titleTextColor = ContextCompat.getColor(mActivity, listAttrTitleTextColor.resourceId)
        ContextCompat.getColor(mActivity, listAttrStatusBarColor.resourceId)
        val tabUnderlineColor = ContextCompat.getColor(mActivity, listAttrUnderlineColor.resourceId)
        val progressBgColor = ContextCompat.getColor(mActivity, listAttrProgressBg.resourceId)
        // apply color to view
        toolbar.setBackgroundColor(toolbarColor)
        tvTitle.setTextColor(titleTextColor)
        ivNightMode.setColorFilter(iconColor)
        ivSetting.setColorFilter(iconColor)
        // apply color to TabLayout
        slideTabLayout.run {
            // The tab bar takes the toolbar attribute's resource directly rather than the resolved
            // int, so it matches the toolbar colour.
            setBackgroundResource(listAttrToolbarBg.resourceId)
            setTextSelectColor(titleTextColor)
            setUnderlineColor(tabUnderlineColor)
        }
        viewpager.setBackgroundColor(backgroundColor)
        // apply color to bottom sheet
        llBottomSheet.setBackgroundColor(toolbarColor)
        line2.setBackgroundColor(tabUnderlineColor)
        tvOriginalSiteName.setTextColor(titleTextColor)
        progress.setBackgroundColor(progressBgColor)
        // apply to fragments
        supportFragmentManager.fragments.forEach { fragment: Fragment ->
            if (fragment is BaseListFragment) {
                // Only BaseListFragment instances are notified; any other fragments are skipped.
                fragment.onThemeChanged()
            }
        }
        applyStatusBarColor()
    }

    private fun applyStatusBarColor() {
        val value = TypedValue()
        // Reads the same dc attribute as applyThemeColors and applies it to the window.
        // Window.statusBarColor needs API 21 or later.
        theme.resolveAttribute(R.attr.dc, value, true)
        val statusBarColor = ContextCompat.getColor(mActivity, value.resourceId)
        window.statusBarColor = statusBarColor
    }

    /**
     * 屏幕截图，覆盖在界面上后淡出
     */
    private fun captureAndFadeScreenshot() {
        // The decor view covers the whole window, so the capture includes the toolbar and the
        // bottom sheet.
        val rootView = window.decorView
        val bitmap: Bitmap? = captureViewBitmap(rootView)

        // The overlay is only added when the decor view is a ViewGroup and the capture succeeded;
        // otherwise the theme changes without a fade.
        if (rootView is ViewGroup && bitmap != null) {
            val mOverlay = View(this)
            mOverlay.setBackgroundDrawable(BitmapDrawable(resources, bitmap))
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Added last, so it draws on top of every other child until it is removed.
            rootView.addView(mOverlay, layoutParams)

            ObjectAnimator.ofFloat(mOverlay, "alpha", 1f, 0f).apply {
                // Fades from fully opaque to transparent over 300 ms, showing the newly coloured
                // views underneath.
                duration = 300
                addListener(FadeOutListener(rootView, mOverlay))
            }.start()
        }
    }

    // Removes the overlay when the fade ends, so the full-window bitmap view does not stay in the
    // hierarchy at zero alpha.
    private class FadeOutListener(val rootView: View, val mOverlay: View) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            (rootView as ViewGroup).removeView(mOverlay)
        }
    }

    // Renders the view through its drawing cache and returns a bitmap made from it before the
    // cache is turned off.
    private fun captureViewBitmap(view: View): Bitmap? {
        // 开启位图缓存
        view.isDrawingCacheEnabled = true
        // 对位图缓存进行强制绘制
        view.buildDrawingCache(true)
        // 获取位图
        val cacheBitmap = view.drawingCache
        // drawingCache can be null, for example when the view is too large for the cache; the
        // caller then skips the overlay.
        if (cacheBitmap != null) {
            // 拷贝位图到目标位图
            val destinationBitmap = Bitmap.createBitmap(cacheBitmap)
            // 关闭位图缓存
            view.isDrawingCacheEnabled = false

            return destinationBitmap
        }
        return null
    }
}
