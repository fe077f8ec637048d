/*
 * Stores day/night mode as an int under "isNoght" in "settings": 2 is night and 1 is day, and any
 * other value reads as day.
 */
package cn.obvovio.readhubplus.util

import cn.obvovio.common.util.Preferences

object NightModeSettings {
    private val prefs = Preferences.getInstance("settings")

    fun isNightMode(): Boolean {
        return prefs.getInt("isNoght") == 2
    }

    fun setDayMode() {
        prefs.putInt("isNoght", 1)
    }

    fun setNightMode() {
        prefs.putInt("isNoght", 2)
    }
}
