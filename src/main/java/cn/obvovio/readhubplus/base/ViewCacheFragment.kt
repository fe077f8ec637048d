/*
 * Adds a network check to AKBaseFragment for this app's fragments.
 */
package cn.obvovio.readhubplus.base

import cn.obvovio.base.AKBaseFragment
import cn.obvovio.common.util.NetworkHelper
import cn.obvovio.common.util.ToastHelper
import cn.obvovio.readhubplus.R

abstract class ViewCacheFragment : AKBaseFragment() {
    /**
     * 网络不可用时提示并返回true
     */
    protected val isNetworkUnavailable: Boolean
        get() {
            // Each read queries NetworkHelper and shows a toast when offline, so reading it twice
            // shows two toasts.
            var result = false
            if (NetworkHelper.isNetworkAvailable().not()) {
                ToastHelper.show(R.string.network_unavailable)
                result = true
            }
            return result
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
