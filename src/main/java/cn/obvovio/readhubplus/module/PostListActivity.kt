package cn.obvovio.readhubplus.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import cn.obvovio.base.BaseActivity
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.utils.AppPrefs
import kotlinx.android.synthetic.main.post_list.*

/**
 * 文章页：标题、来源、摘要，以及原文网页
 */
class PostListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.post_list

    override fun initBeforeLayout() {
        setTheme(AppPrefs.ThemeConfig.getThemeId())
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tvPostTitle.text = intent.getStringExtra(EXTRA_TITLE)
        tvPostSiteName.text = intent.getStringExtra(EXTRA_NAME)
        tvPostSummary.text = intent.getStringExtra(EXTRA_SUMMARY)
        postWebView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { postWebView.loadUrl(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        postWebView.destroy()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_SUMMARY = "summary"
        private const val EXTRA_URL = "url"
        private const val EXTRA_NAME = "name"

        fun start(activity: Activity, title: String?, summary: String?, url: String?, name: String?) {
            activity.startActivity(Intent(activity, PostListActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_SUMMARY, summary)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_NAME, name))
        }
    }
}
