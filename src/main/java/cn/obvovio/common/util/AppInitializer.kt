package cn.obvovio.common.util

import android.app.Application
import android.content.Context

/**
 * Holds the application context for the other helpers of this package.
 */
object AppInitializer {
    lateinit var context: Context
        private set

    fun init(application: Application) {
        context = application
    }
}
