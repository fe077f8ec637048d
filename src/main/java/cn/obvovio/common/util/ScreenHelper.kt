package cn.obvovio.common.util

object ScreenHelper {
    fun getScreenWidth(): Int = AppInitializer.context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = AppInitializer.context.resources.displayMetrics.heightPixels
}
