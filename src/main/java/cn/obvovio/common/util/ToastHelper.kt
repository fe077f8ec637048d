package cn.obvovio.common.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows short toasts; callable from any thread, the toast is posted to the main looper.
 */
object ToastHelper {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun show(resId: Int) = show(AppInitializer.context.getString(resId))

    fun show(text: String) {
        mainHandler.post { Toast.makeText(AppInitializer.context, text, Toast.LENGTH_SHORT).show() }
    }
}
