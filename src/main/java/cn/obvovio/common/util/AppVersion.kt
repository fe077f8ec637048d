package cn.obvovio.common.util

object AppVersion {
    fun getVersionName(): String {
        val context = AppInitializer.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
