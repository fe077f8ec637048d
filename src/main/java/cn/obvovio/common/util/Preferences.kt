package cn.obvovio.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * One named SharedPreferences file of the application.
 */
class Preferences private constructor(private val name: String) {
    private val prefs: SharedPreferences
        get() = AppInitializer.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    companion object {
        fun getInstance(name: String) = Preferences(name)
    }
}
