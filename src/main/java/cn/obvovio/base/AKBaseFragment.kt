/*
 * Tracks whether a fragment is really visible and turns lifecycle, hide/show and user-visible-hint
 * events into a single visibility switch. In lazy mode, visibility is handled by
 * dispatchVisibility. It ignores repeated states and fires onFirstVisible once per attach or view
 * lifetime. It then calls onFragmentResume or onFragmentPause and passes the change to child
 * AKBaseFragments. Non-lazy fragments skip the first-visible path in onResume and get loadData on
 * every resume, plus loadDataOnce the first time. isViewCreated holds back hint changes until the
 * view exists, and isFirstLoad is shared state that is reset on attach and on view destruction.
 */
package cn.obvovio.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.obvovio.common.util.Logger

/**
 * 对Fragment的可视与不可视状态进行分发
 *
 * 1. 对于非懒加载的Fragment，每次onResume()调用loadData()，首次调用loadDataOnce()
 *
 * 2. 对于懒加载的Fragment，首次可见时调用onFirstVisible()，可见状态变化时回调onFragmentResume()或onFragmentPause()，并分发给子Fragment
 */
abstract class AKBaseFragment : Fragment() {
    /**
     * 获取Activity
     */
    protected lateinit var mActivity: Activity
    /**
     * Fragment Content View
     */
    protected lateinit var contentView: View

    private var isViewCreated: Boolean = false
    /**
     * The last visibility dispatched; dispatchVisibility compares against it so a repeated event
     * does nothing, and children read it through isVisibleFlag.
     */
    private var isVisibleToUser: Boolean = false
    private val tag = javaClass.simpleName
    /**
     * Cleared on the first visible dispatch in lazy mode or the first resume in non-lazy mode;
     * reset in onAttach and onDestroyView so a recreated view loads its once-only data again.
     */
    private var isFirstLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = context as Activity
        // 每次attach时重置标志，以便重新懒加载
        isFirstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; initViews runs before initView receives the
        // inflated view.
        contentView = inflater.inflate(layoutResId(), container, false)
        initViews()
        initView(contentView, savedInstanceState)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Visibility changes are dispatched only once the view exists.
        isViewCreated = true
        // 未隐藏且对用户可见时，直接分发一次可见
        if (isHidden == false && userVisibleHint) {
            dispatchVisibility(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // 给【自己】和【所有子Fragment】做统一的懒加载的入口
        Logger.log(tag, "onResume >>> ${this}")
        if (!isLazyLoad()) {
            Logger.log(tag, "onResume >>> normalLoad: ${this}")
            loadData()
            if (isFirstLoad) {
                Logger.log(tag, "onResume >>> normalLoadOnce: ${this}")
                loadDataOnce()
                isFirstLoad = false
            }
        } else if (isFirstLoad.not()) {
            Logger.log(tag, "onResume >>> lazyLoad: ${this}")
            // 未隐藏、当前不可见且对用户可见时，重新分发可见
            if (isHidden == false && isVisibleToUser == false && userVisibleHint) {
                dispatchVisibility(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.log(tag, "onPause >>> ${this}")
        // Only a fragment that is currently marked visible and whose hint is true reports a pause,
        // so hidden or off-page fragments get no extra onFragmentPause.
        if (isVisibleToUser && userVisibleHint) {
            dispatchVisibility(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        isFirstLoad = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hide and show go straight to a dispatch; dispatchVisibility drops the call if the state
        // has not changed.
        if (hidden) {
            dispatchVisibility(false)
        } else {
            dispatchVisibility(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 仅在视图创建后，按可见状态的变化进行分发
        if (isViewCreated) {
            // Only transitions dispatch: a true hint while the flag is false shows, and a false
            // hint while the flag is true hides; for example, a pager setting true twice
            // dispatches once.
            if (isVisibleToUser && isVisibleToUser == this.isVisibleToUser.not()) {
                dispatchVisibility(true)
            } else if (isVisibleToUser.not() && isVisibleToUser != this.isVisibleToUser) {
                dispatchVisibility(false)
            }
        }
    }

    private fun dispatchVisibility(visible: Boolean) {
        // 父不可见直接return
        if (visible && isParentInvisible()) return
        // isVisibleToUser 默认为false
        if (isVisibleToUser == visible) return
        // Set before the callbacks so that children running isParentInvisible during the child
        // dispatch already see this parent as visible.
        isVisibleToUser = visible
        if (visible) {
            if (isFirstLoad) {
                isFirstLoad = false
                onFirstVisible()
            }
            onFragmentResume()
            // 先回调自己，再分发给子Fragment
            dispatchChildVisible(true)
        } else {
            // On hide, children are paused before this fragment's own onFragmentPause, the reverse
            // of the show order.
            dispatchChildVisible(false)
            onFragmentPause()
        }
    }

    /**
     * 将可见状态分发给未隐藏且对用户可见的子Fragment
     */
    private fun dispatchChildVisible(visible: Boolean) {
        val childFragmentManager = childFragmentManager
        val fragments = childFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (child in fragments) {
                if (child is AKBaseFragment) {
                    // Children that are hidden or have a false hint are skipped, so only the page
                    // showing in a nested pager follows the parent.
                    if (child.isHidden.not() && child.userVisibleHint)
                        child.dispatchVisibility(visible)
                }
            }
        }
    }

    /**
     * 父Fragment为AKBaseFragment且不可见时返回true
     */
    protected fun isParentInvisible(): Boolean {
        // Only an AKBaseFragment parent can block visibility; a plain Fragment parent or no parent
        // counts as visible.
        if (parentFragment is AKBaseFragment)
            return (parentFragment as AKBaseFragment).isVisibleFlag() == false
        return false
    }

    private fun isVisibleFlag(): Boolean {
        return isVisibleToUser
    }

    /**
     * 首次可见时执行
     */
    protected open fun onFirstVisible() {
        // Lazy fragments get loadDataOnce here, so an override that skips super loses that call.
        loadDataOnce()
        Logger.log(tag, "onFirstVisible >>> $this")
    }

    protected open fun onFragmentResume() {
        Logger.log(tag, "onFixResume >>> $this")
    }

    protected open fun onFragmentPause() {
        Logger.log(tag, "onFixPause >>> $this")
    }

    protected open fun initViews() {}

    /**
     * 非懒加载，正常加载数据
     */
    protected open fun loadData() {}

    /**
     * 只加载一次的数据
     */
    protected open fun loadDataOnce() {}

    /**
     * 是否懒加载
     *
     * @return true 是懒加载，false 非懒加载
     */
    protected open fun isLazyLoad(): Boolean {
        // Lazy by default, so the loadData path in onResume runs only when a subclass returns
        // false.
        return true
    }

    /**
     * 设置布局资源
     */
    protected abstract fun layoutResId(): Int

    /**
     * 初始化方法，传入Fragment的View
     *
     * @param contentView Fragment View
     * @param savedInstanceState 数据
     */
    protected abstract fun initView(contentView: View, savedInstanceState: Bundle?)
}
