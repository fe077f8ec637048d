/*
 * Fixes the activity setup order: initBeforeLayout, then setContentView with getLayoutId, then
 * initViews, and runs onFirstResume on the first resume only.
 */
package cn.obvovio.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity

abstract class BaseActivity : FragmentActivity() {
    lateinit var mActivity: Activity
    private val tag = javaClass.simpleName
    private var isFirstResume = true

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        initBeforeLayout()
        setContentView(getLayoutId())
        initViews(savedInstanceState)
    }

    protected override fun onResume() {
        // Runs before super.onResume; the flag lives in the instance, so an activity recreated
        // after a configuration change calls onFirstResume again.
        if (isFirstResume) {
            isFirstResume = false
            onFirstResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected abstract fun getLayoutId(): Int

    /**
     * 控件初始化，可以在此方法完成以下初始化操作
     *
     * 1. Toolbar可在此方法完成设置
     *
     * 2. RecyclerView、Adapter、Decoration等初始化
     *
     * 3. ViewPager及Fragment等初始化
     *
     * @param savedInstanceState 界面状态，可能为空
     */
    protected abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * 在初始化控件等操作前进行初始化工作
     */
    protected open fun initBeforeLayout() {
    }

    /**
     * 在界面第一次获取到焦点进行的相关初始化工作，可以在此进行相关数据加载
     */
    protected open fun onFirstResume() {
    }
}
