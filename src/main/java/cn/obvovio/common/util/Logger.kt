package cn.obvovio.common.util

import android.util.Log

object Logger {
    private const val TAG = "Readhub+"

    fun log(message: String) = log(TAG, message)

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun error(message: String) = e(message)
}
