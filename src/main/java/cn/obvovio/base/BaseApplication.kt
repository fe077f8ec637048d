/*
 * Runs app setup only in the main process: it publishes the application as the global appContext,
 * runs AppInitializer, then calls the subclass's initMainProcess. In other processes appContext
 * stays unset, and reading it throws.
 */
package cn.obvovio.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import cn.obvovio.common.util.AppInitializer

abstract class BaseApplication : Application() {
    companion object {
        lateinit var appContext: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        if (isMainProcess()) {
            initAppContext()
            AppInitializer.init(this)
            initMainProcess()
        }
    }

    abstract fun initMainProcess()

    private fun initAppContext() {
        appContext = this
    }

    private fun isMainProcess(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses
        val packageName = packageName
        val pid = Process.myPid()
        // The main process is the entry whose pid matches and whose name equals the package name;
        // a process with a suffixed name yields false.
        processes.forEach {
            if (it.pid == pid && packageName == it.processName)
                return true
        }
        return false
    }
}
