package cn.obvovio.common.util

object PathHelper {
    /**
     * The app's external files root, or its internal files folder when there is no external storage.
     */
    fun getRootPath(): String {
        val context = AppInitializer.context
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }
}
