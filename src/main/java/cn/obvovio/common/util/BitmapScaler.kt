package cn.obvovio.common.util

import android.graphics.Bitmap

object BitmapScaler {
    /**
     * A copy scaled by [scaleX] and [scaleY] (at least 1 px each way); null without a bitmap.
     */
    fun scale(bitmap: Bitmap?, scaleX: Float, scaleY: Float): Bitmap? {
        bitmap ?: return null
        val width = Math.max(1, (bitmap.width * scaleX).toInt())
        val height = Math.max(1, (bitmap.height * scaleY).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
