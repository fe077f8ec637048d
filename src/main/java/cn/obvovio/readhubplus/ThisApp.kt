/*
 * The application class; its companion re-exposes the base appContext, and it adds no main-process
 * setup.
 */
package cn.obvovio.readhubplus

import android.content.Context
import cn.obvovio.base.BaseApplication

class ThisApp : BaseApplication() {
    companion object {
        /**
         * 全局上下文
         */
        val appContext: Context
            get() = BaseApplication.appContext
    }

    override fun initMainProcess() {
    }
}
