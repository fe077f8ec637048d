package cn.obvovio.common.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapCompressor {
    /**
     * The bitmap's bytes in [format] at full quality; null without a bitmap.
     */
    fun compress(bitmap: Bitmap?, format: Bitmap.CompressFormat): ByteArray? {
        bitmap ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(format, 100, out)
        return out.toByteArray()
    }

    fun dpToPx(dp: Float): Int = (dp * AppInitializer.context.resources.displayMetrics.density + 0.5f).toInt()
}
